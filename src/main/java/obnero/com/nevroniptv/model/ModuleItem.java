package obnero.com.nevroniptv.model;

import java.util.List;

/**
 * An item of a module; its tag ids arrive in a separate request and are set afterwards.
 */
public class ModuleItem extends BaseModel {
    private List<Integer> tagIds;

    public List<Integer> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }
}
