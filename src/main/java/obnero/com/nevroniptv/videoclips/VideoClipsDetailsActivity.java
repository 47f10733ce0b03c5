/*
 * Shows details for a single video clip, fetched through the shared connection by module and item
 * id.
 */
package obnero.com.nevroniptv.videoclips;

import android.view.View;

import obnero.com.nevroniptv.PlayableDetailsActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.VideoClipItem;

public class VideoClipsDetailsActivity extends PlayableDetailsActivity<VideoClipItem> {

    public VideoClipsDetailsActivity() {
        super(R.string.videoClipTitle, false);
    }

    @Override
    protected void onStart() {
        // Runs after the base setup, so these labels and the hidden resume button and progress bar
        // take effect over it.
        super.onStart();
        playButtonText.setText(R.string.play);
        resumeButtonText.setText(R.string.resume);
        resumeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadItem(int moduleId, int id, ApiCallEvents apiCallEvents){
        conn.getVideoClip(moduleId, id, apiCallEvents);
    }


}
