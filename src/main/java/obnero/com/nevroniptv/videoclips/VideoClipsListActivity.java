/*
 * Lists video-clip groups for a module and names VideoClipsDetailsActivity as the details screen.
 */
package obnero.com.nevroniptv.videoclips;

import java.util.ArrayList;

import obnero.com.nevroniptv.PlayableGroupsListActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.VideoClipItem;

public class VideoClipsListActivity extends PlayableGroupsListActivity<VideoClipItem> {

    public VideoClipsListActivity() {
        super(R.string.moduleVideoClips, false, VideoClipsDetailsActivity.class);
    }

    @Override
    protected void loadModule(int moduleId, boolean showOnlyPermitted, ApiCallEvents apiCallEvents) {
        conn.getVideoClipsGroups(moduleId, showOnlyPermitted, apiCallEvents);
    }

    @Override
    protected void onItemClicked(final PlayableItem playableItem,final ArrayList playableItems){
        // Selecting a clip skips the details screen and starts the player straight away. It passes
        // the clicked item, the full item list, 0L and false.
        startPlayerActivity(moduleId, playableItem, playableItems, 0L, false);
    }

}
