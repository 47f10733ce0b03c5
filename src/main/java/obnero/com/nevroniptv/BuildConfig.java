package obnero.com.nevroniptv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "obnero.com.nevroniptv.prophetic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prophetic";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "0.14";
}
