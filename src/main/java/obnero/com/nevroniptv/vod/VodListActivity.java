/*
 * Lists video-on-demand groups for a module, with VodDetailsActivity as the details screen.
 */
package obnero.com.nevroniptv.vod;

import java.util.ArrayList;

import obnero.com.nevroniptv.PlayableGroupsListActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.VodItem;

public class VodListActivity extends PlayableGroupsListActivity<VodItem> {

    public VodListActivity() {
        super(R.string.moduleVod, false, VodDetailsActivity.class);
    }

    @Override
    protected void loadModule(int moduleId, boolean showOnlyPermitted, ApiCallEvents apiCallEvents) {
        conn.getVodGroups(moduleId, showOnlyPermitted, apiCallEvents);
    }

    @Override
    protected void onItemClicked(final PlayableItem playableItem,final ArrayList playableItems){
        // Unlike video clips, a click opens the item's details through showModulItem instead of
        // starting playback.
        showModulItem(playableItem, playableItems);
    }

}
