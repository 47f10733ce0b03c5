/*
 * Compile-time constants for the app's HTTP client and development setup: timeouts in seconds,
 * cache size, OkHttp log level, and DEV values left null.
 */
package obnero.com.nevroniptv;

import okhttp3.logging.HttpLoggingInterceptor;

public class Configuration {
    public static final boolean STORE_BUILD = false;

    public static final int HTTP_CONNECT_TIMEOUT_SECONDS = 15;
    public static final int HTTP_READ_TIMEOUT_SECONDS = 15;
    /**
     * Evaluates to 10,485,760 bytes, that is 10 MiB.
     */
    public static final int HTTP_CACHE_SIZE_BYTES = 10 * 1024 * 1024;
    /**
     * BASIC logs only request and response lines, without headers or bodies.
     */
    public static final HttpLoggingInterceptor.Level HTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.BASIC;

    /* DEV settings */
    public static final String DEV_BASE_URL = null;
    public static final String DEV_EMAIL = null;
    public static final String DEV_PASSW = null;
    public static final String DEV_TEST_VIDEO = null;
    /* end of DEV settings */

    public static final boolean HIDDEN_BUTTON_ENABLED = true;
}
