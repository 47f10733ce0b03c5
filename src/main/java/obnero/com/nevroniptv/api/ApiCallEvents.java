package obnero.com.nevroniptv.api;

/**
 * Callback interface that will be called when API calls finished
 */
public interface ApiCallEvents {
    /**
     * Called on success call
     *
     * @param result Call response
     */
    void onSuccess(Object result);

    /**
     * Called if call failed
     *
     * @param code  HTTP response code
     * @param error Response body (could be JSON)
     */
    void onFailed(int code, String error);
}
