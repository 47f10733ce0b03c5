package obnero.com.nevroniptv.model;

/**
 * The device registered on the server for this phone's serial number.
 */
public class Device {
    private int id;

    public int getId() {
        return id;
    }
}
