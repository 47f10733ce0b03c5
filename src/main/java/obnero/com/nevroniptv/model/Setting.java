package obnero.com.nevroniptv.model;

/**
 * One named system setting; the value is text.
 */
public class Setting {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
