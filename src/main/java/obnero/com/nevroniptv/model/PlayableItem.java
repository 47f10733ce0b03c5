package obnero.com.nevroniptv.model;

/**
 * A module item the player can open from its source URL; length is in seconds.
 */
public class PlayableItem extends ModuleItem {
    private String source;
    private String description;
    private String type;
    private int imageId;
    private int length;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public int getImageId() {
        return imageId;
    }

    public int getLength() {
        return length;
    }
}
