package obnero.com.nevroniptv.model;

/**
 * The server's answer to a write; the app reads nothing from it.
 */
public class Response {
}
