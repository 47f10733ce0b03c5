package obnero.com.nevroniptv.api;

/**
 * Callback interface that will be called when API call finish
 */
public interface ApiFinishedEvent {
    /**
     * Called on success call
     *
     * @param result Call response
     */
    void onSuccess(Object result);
}
