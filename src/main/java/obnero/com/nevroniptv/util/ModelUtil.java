/*
 * Joins tag lists onto module items, buckets items by tag, selects items by id, prunes empty
 * groups and picks a model's default-language name. The raw lists are cast to ModuleItem or
 * BaseModel, so every non-null element must be of that type; null elements are skipped.
 * setModuleItemsTags fills the tag ids that arrangeItemsIntoTagGroups then reads.
 */
package obnero.com.nevroniptv.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obnero.com.nevroniptv.model.BaseGroup;
import obnero.com.nevroniptv.model.BaseModel;
import obnero.com.nevroniptv.model.ItemTags;
import obnero.com.nevroniptv.model.Localization;
import obnero.com.nevroniptv.model.ModuleItem;

public class ModelUtil {
    public static final String TAG="ModelUtil";


    /**
     * Take items tags from {@param itemTags} and set them to {@param items}.
     * If item haven't tags, they remain null.
     */
    public static void setModuleItemsTags(List items, List<ItemTags> itemTags) {
        // The first ItemTags with the same id wins. An item with no match keeps whatever tag ids
        // it already had.
        for (ModuleItem item : ((List<ModuleItem>)items)) {
            if (item == null)
                continue;
            for (ItemTags tags : itemTags) {
                if (tags.getId() == item.getId()) {
                    item.setTagIds(tags.getTagIds());
                    break;
                }
            }
        }
    }

    /**
     * For every {@link ModuleItem} found on {@param items},
     * take his tags and put the at 'itemTagGroups'.
     * (ex. If ModuleItem has a tag=3 then his item will be found on sublist 'itemTagGroups.get(3)'.
     */
    public static Map<Integer, List<Object>> arrangeItemsIntoTagGroups(List items) {
        Map<Integer, List<Object>> itemTagGroups = new HashMap<>();

        for (ModuleItem item : ((List<ModuleItem>)items)) {
            if (item == null)
                continue;
            if (item.getTagIds() != null) {
                // An item with tags 2 and 5 lands in both lists. Tags that no item carries get no
                // key.
                for (Integer tag : item.getTagIds()) {
                    if (!itemTagGroups.containsKey(tag))
                        itemTagGroups.put(tag, new ArrayList<>());
                    itemTagGroups.get(tag).add(item);
                }
            }
        }
        return itemTagGroups;
    }

    public static List filterItems(List items, List<Integer> idsToFilter) {
        // The result follows the order of items, not idsToFilter. The break means each item is
        // added at most once.
        List filteredItems = new ArrayList<>();
        if (idsToFilter == null)
            return filteredItems;
        for (BaseModel item : ((List<BaseModel>)items)) {
            if (item == null)
                continue;
            for (Integer id : idsToFilter) {
                if (id == item.getId()) {
                    filteredItems.add(item);
                    break;
                }
            }
        }
        return filteredItems;
    }
    public static void filterEmtpyGroups(List<BaseGroup> groups){
        // Removing through the iterator avoids ConcurrentModificationException; the list is
        // changed in place.
        Iterator<BaseGroup> it=groups.iterator();
        while(it.hasNext()){
            BaseGroup g=it.next();
            if(g.getItems()==null || g.getItems().size()==0){
                it.remove();
            }
        }
    }

    public static String getDefaultLocalizationString(BaseModel baseModel){
        return getDefaultLocalizationString(baseModel, null);
    }

    public static String getDefaultLocalizationString(BaseModel baseModel, String def){
        String name=null;
        List<Localization> locs=baseModel.getLocalizations();
        if(locs!=null){
            for(Localization l:locs){
                // Only the first default-language entry counts. If its name is null, the fallback
                // def is returned.
                if(l.isDefaultLanguage()){
                    name=l.getName();
                    break;
                }
            }
        }
        return name==null ? def : name;
    }
}
