package obnero.com.nevroniptv.model;

import java.io.Serializable;

/**
 * A name in one language; defaultLanguage marks the one shown.
 */
public class Localization implements Serializable {
    private boolean defaultLanguage;
    private String name;

    public boolean isDefaultLanguage() {
        return defaultLanguage;
    }

    public String getName() {
        return name;
    }
}
