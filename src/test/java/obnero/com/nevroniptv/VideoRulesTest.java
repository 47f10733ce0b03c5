/*
 * Plain JUnit checks of the model helpers behind the clip and VOD screens. Gson's lenient parsing
 * turns short JSON into items, tag links, tags and localizations. These feed ModelUtil, Tags and
 * DateUtil, and each test asserts the lists, maps or strings they return. clips builds the
 * VideoClipItem lists for the tag and filter tests. Only the Gson instance is shared between
 * tests.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import obnero.com.nevroniptv.model.BaseGroup;
import obnero.com.nevroniptv.model.ItemTags;
import obnero.com.nevroniptv.model.Tag;
import obnero.com.nevroniptv.model.VideoClipItem;
import obnero.com.nevroniptv.util.DateUtil;
import obnero.com.nevroniptv.util.ModelUtil;

/** The rules the clip and VOD jobs rest on: tags, groups, favourites, ages and names. */
public class VideoRulesTest {
    private final Gson gson = new Gson();

    private List<VideoClipItem> clips(String json) {
        // The anonymous TypeToken keeps the ArrayList<VideoClipItem> element type, so Gson builds
        // items rather than maps.
        return gson.fromJson(json, new TypeToken<ArrayList<VideoClipItem>>() {}.getType());
    }

    @Test
    public void itemsGetTheirTagsAndFallIntoTagGroups() {
        List<VideoClipItem> items = clips("[{id:1},{id:2},{id:3}]");
        List<ItemTags> tags = gson.fromJson("[{id:2,tagIds:[5]},{id:1,tagIds:[5,6]},{id:1,tagIds:[7]}]",
                new TypeToken<ArrayList<ItemTags>>() {}.getType());
        // Item 1 has two entries, [5,6] and then [7], and ends with [5,6], so the first entry for
        // an id wins. Item 3 has no entry, so its tag ids stay null.
        ModelUtil.setModuleItemsTags(items, tags);

        assertEquals(Arrays.asList(5, 6), items.get(0).getTagIds());
        assertNull(items.get(2).getTagIds());
        // Groups are keyed by tag id, with items in list order: tag 5 holds items 1 and 2, and tag
        // 6 holds item 1. Tag 7 reached no item, so there are two groups.
        Map<Integer, List<Object>> groups = ModelUtil.arrangeItemsIntoTagGroups(items);
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(items.get(0), items.get(1)), groups.get(5));
        assertEquals(Collections.singletonList(items.get(0)), groups.get(6));
    }

    @Test
    public void filterKeepsItemOrderAndEmptyGroupsGo() {
        List<VideoClipItem> items = clips("[{id:1},{id:2},{id:3}]");
        // The result follows the item order, not the id order: ids 3, 1 and 9 give items 1 and 3,
        // and the unknown id 9 is dropped.
        List<?> favorites = ModelUtil.filterItems(items, Arrays.asList(3, 1, 9));
        assertEquals(Arrays.asList(items.get(0), items.get(2)), favorites);
        // A null id list gives an empty list.
        assertEquals(0, ModelUtil.filterItems(items, null).size());

        List<BaseGroup> groups = new ArrayList<>(Arrays.asList(new BaseGroup("a", favorites),
                new BaseGroup("b", new ArrayList<>()), new BaseGroup("c", null)));
        // Groups whose item list is empty or null are removed in place, so the list must be
        // mutable, which is why it is an ArrayList copy.
        ModelUtil.filterEmtpyGroups(groups);
        assertEquals(1, groups.size());
        assertEquals("a", groups.get(0).getName());
    }

    @Test
    public void tagNamesSkipUnknownIdsAndNullNames() {
        Tags tags = new Tags();
        tags.setTags(gson.fromJson("[{id:1,name:'A'},{id:2,name:'B'},{id:3}]", new TypeToken<ArrayList<Tag>>() {}.getType()));
        // Id 9 is unknown and tag 3 has no name, so both are skipped. The rest keep the order of
        // the id list and are joined by a comma and a space.
        assertEquals("A, B", tags.getTagNamesCsv(Arrays.asList(1, 9, 3, 2)));
        assertEquals("", tags.getTagNamesCsv(null));
        tags.setTags(null);
        // With no tag list, any ids give an empty string.
        assertEquals("", tags.getTagNamesCsv(Arrays.asList(1)));
    }

    @Test
    public void agesAndDefaultNames() {
        long minute = 60000L;
        long now = new Date().getTime();
        // Worked ages: 30 s is under a minute; 25 hours gives Yesterday; 40 days is 1 month, 95
        // days is 3 months, 400 days is 1 year and 800 days is 2 years.
        assertEquals("Few seconds ago", DateUtil.dateToAgoString(new Date(now - 30000)));
        assertEquals("5 minutes ago", DateUtil.dateToAgoString(new Date(now - 5 * minute)));
        assertEquals("3 hours ago", DateUtil.dateToAgoString(new Date(now - 180 * minute)));
        assertEquals("Yesterday", DateUtil.dateToAgoString(new Date(now - 25 * 60 * minute)));
        assertEquals("4 days ago", DateUtil.dateToAgoString(new Date(now - 4 * 1440 * minute)));
        assertEquals("1 month ago", DateUtil.dateToAgoString(new Date(now - 40 * 1440 * minute)));
        assertEquals("3 months ago", DateUtil.dateToAgoString(new Date(now - 95 * 1440 * minute)));
        assertEquals("1 year ago", DateUtil.dateToAgoString(new Date(now - 400 * 1440 * minute)));
        assertEquals("2 years ago", DateUtil.dateToAgoString(new Date(now - 800 * 1440 * minute)));

        VideoClipItem clip = gson.fromJson("{name:'n',localizations:[{defaultLanguage:false,name:'x'},"
                + "{defaultLanguage:true,name:'Default'},{defaultLanguage:true,name:'Second'}]}", VideoClipItem.class);
        // The first of the two default localizations wins, and the non-default one is ignored.
        assertEquals("Default", ModelUtil.getDefaultLocalizationString(clip, "n"));
        VideoClipItem plain = gson.fromJson("{name:'n',localizations:[{defaultLanguage:true}]}", VideoClipItem.class);
        // A default localization without a name falls back to the passed value.
        assertEquals("n", ModelUtil.getDefaultLocalizationString(plain, "n"));
        // In that case the one-argument form returns null.
        assertNull(ModelUtil.getDefaultLocalizationString(plain));
    }
}
