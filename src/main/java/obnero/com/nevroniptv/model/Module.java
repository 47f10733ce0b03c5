package obnero.com.nevroniptv.model;

/**
 * A content module of the server; the type decides which screen lists it. The icon comes from its
 * dashboard entry.
 */
public class Module extends BaseModel {
    private String type;
    private int iconId;

    public String getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
