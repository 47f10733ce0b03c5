package obnero.com.nevroniptv.model;

import java.io.Serializable;
import java.util.List;

/**
 * Common part of the server's models: id, name and the name's translations.
 */
public class BaseModel implements Serializable {
    private int id;
    private String name;
    private List<Localization> localizations;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Localization> getLocalizations() {
        return localizations;
    }
}
