package obnero.com.nevroniptv.model;

/**
 * A client log line sent to the server.
 */
public class ServerLog {
    private String category;
    private String message;

    public ServerLog(String category, String message) {
        this.category = category;
        this.message = message;
    }
}
