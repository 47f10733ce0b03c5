/*
 * Shows details for one video-on-demand item, reusing the video-clip title string. Once the item
 * arrives, it adds stars and director lines.
 */
package obnero.com.nevroniptv.vod;

import android.view.View;

import obnero.com.nevroniptv.PlayableDetailsActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.VodItem;

public class VodDetailsActivity extends PlayableDetailsActivity<VodItem> {

    public VodDetailsActivity() {
        super(R.string.videoClipTitle, false);
    }

    @Override
    protected void onStart(){
        // Base onStart runs first, so these texts and hidden views take effect over its defaults.
        super.onStart();
        playButtonText.setText(R.string.play);
        resumeButtonText.setText(R.string.resume);
        resumeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadItem(int moduleid, int id, ApiCallEvents apiCallEvents){
        conn.getVodItem(moduleid, id, apiCallEvents);
    }

    @Override
    protected void itemLoaded(VodItem vodItem){
        // Base handling runs first. The stars and director views are made visible only for
        // non-empty text and otherwise keep their prior visibility.
        super.itemLoaded(vodItem);
        if(vodItem.getStars()!=null && !vodItem.getStars().isEmpty()){
            stars.setText(getResources().getString(R.string.stars)+": "+vodItem.getStars());
            stars.setVisibility(View.VISIBLE);
        }
        if(vodItem.getDirector()!=null && !vodItem.getDirector().isEmpty()){
            // The label comes from resources, e.g. a label of Director and a value of X gives
            // "Director: X".
            director.setText(getResources().getString(R.string.director)+": "+vodItem.getDirector());
            director.setVisibility(View.VISIBLE);
        }
    }
}
