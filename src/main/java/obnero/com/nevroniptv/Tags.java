/*
 * Keeps the known tags both as a list and as a map by id, rebuilt together on each setTags, and
 * turns lists of tag ids into a comma-separated name string.
 */
package obnero.com.nevroniptv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnero.com.nevroniptv.model.Tag;

public class Tags {
    private List<Tag> tags = new ArrayList<>();
    private Map<Integer, Tag> tagsMap = new HashMap<>();

    public void setTags(List<Tag> tags) {
        // The given list is kept as is; null becomes an empty list and leaves the map empty. With
        // duplicate ids the later tag wins in the map.
        this.tags = tags;
        tagsMap.clear();
        if (tags == null) {
            this.tags = new ArrayList<>();
            return;
        }
        for (Tag tag : tags) {
            tagsMap.put(tag.getId(), tag);
        }
    }

    public Tag getTag(int tagId) {
        if (tagsMap.containsKey(tagId))
            return tagsMap.get(tagId);
        return null;
    }

    public String getTagNamesCsv(List<Integer> tagIds) {
        // Unknown ids and nameless tags are skipped: ids [1, 9, 2] with 9 unknown and names A and
        // B give "A, B"; a null list gives an empty result.
        String values = "";
        if (tagIds != null) {
            for (Integer tagId : tagIds) {
                Tag t = getTag(tagId);
                if (t != null) {
                    if (t.getName() != null) {
                        if (!values.isEmpty()) {
                            values += ", ";
                        }
                        values += t.getName();
                    }
                }
            }
        }
        return values;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
