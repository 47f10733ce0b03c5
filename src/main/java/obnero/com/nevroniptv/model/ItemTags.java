package obnero.com.nevroniptv.model;

import java.util.List;

/**
 * The tag ids of one module item.
 */
public class ItemTags {
    private int id;
    private List<Integer> tagIds;

    public int getId() {
        return id;
    }

    public List<Integer> getTagIds() {
        return tagIds;
    }
}
