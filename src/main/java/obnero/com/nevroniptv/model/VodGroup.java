/*
 * A titled BaseGroup of VOD items that also carries an integer tag id, set separately.
 */
package obnero.com.nevroniptv.model;

import java.util.List;

public class VodGroup extends BaseGroup {
    int tagId;

    public VodGroup(String title, List<VodItem> items) {
        super(title, items);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
