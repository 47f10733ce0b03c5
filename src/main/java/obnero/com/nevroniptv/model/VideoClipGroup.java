/*
 * A titled BaseGroup of video clip items that also carries an integer tag id, set separately.
 */
package obnero.com.nevroniptv.model;

import java.util.List;

public class VideoClipGroup extends BaseGroup {
    int tagId;

    public VideoClipGroup(String title, List<VideoClipItem> items) {
        super(title, items);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
