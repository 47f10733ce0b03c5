/*
 * Shared details screen for playable items. It fills a fixed layout from the loaded item and
 * starts the player from its buttons. ModuleItemActivity loads the item and calls itemLoaded. This
 * class shows the image, localized title, tag names and description, and hides the fields it does
 * not fill. Both buttons start the player with the module id, the item and the module's item list.
 * The list flag given at construction is passed on to the player.
 */
package obnero.com.nevroniptv;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.util.ArrayList;

import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.util.ModelUtil;

/**
 * Abstract details screen for a playable item, with buttons that start the player.
 */
public abstract class PlayableDetailsActivity<T extends PlayableItem> extends ModuleItemActivity<T> {

    @BindView(R.id.videoClipsItemDetailsImage)
    protected ImageView image;
    @BindView(R.id.videoClipsItemDetailsTitle)
    protected TextView title;
    @BindView(R.id.videoClipsItemDetailsTags)
    protected TextView tags;
    @BindView(R.id.videoClipsItemDetailsDirector)
    protected TextView director;
    @BindView(R.id.videoClipsItemDetailsStars)
    protected TextView stars;
    @BindView(R.id.videoClipsItemDetailsLanguages)
    protected TextView languages;
    @BindView(R.id.videoClipsItemDetailsSubtitle)
    protected TextView subtitle;
    @BindView(R.id.videoClipsItemDetailsDescription)
    protected TextView description;
    @BindView(R.id.resumeButtonText)
    protected TextView resumeButtonText;
    @BindView(R.id.playButtonText)
    protected TextView playButtonText;

    @BindView(R.id.resumeButton)
    public View resumeButton;
    @BindView(R.id.playButton)
    public View playButton;
    @BindView(R.id.videoClipsItemDetailsProgress)
    protected DefaultTimeBar progressBar;

    /**
     * Fixed per subclass at construction and forwarded to every startPlayerActivity call.
     */
    private boolean showListOnPlayer;

    public PlayableDetailsActivity(int titleResId, boolean showListOnPlayer) {
        // Every subclass shares this one layout and never shows the up button.
        super(R.layout.activity_playabledetails, titleResId, false);

        this.showListOnPlayer = showListOnPlayer;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void itemLoaded(T playable) {
        Log.i(TAG, "Playable loaded: " + playable.getType());

        // An image id of zero or below means there is no image, and the previous image stays in
        // place.
        if (playable.getImageId() > 0)
            conn.loadImage(playable.getImageId(), image);

        // The item's name is passed as the fallback when no localized string is found.
        title.setText(ModelUtil.getDefaultLocalizationString(playable, playable.getName()));
        tags.setText(App.getInstance().getTags().getTagNamesCsv(playable.getTagIds()));
        if (playable.getDescription() != null && !playable.getDescription().isEmpty()) {
            description.setText(playable.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the description's space in the layout, so the rows
            // below it do not move.
            description.setVisibility(View.INVISIBLE);
        }
        // Subclasses that have these fields can make them visible again after calling
        // super.itemLoaded.
        subtitle.setVisibility(View.GONE);
        director.setVisibility(View.GONE);
        stars.setVisibility(View.GONE);
        languages.setVisibility(View.GONE);
        // Only the play button stays visible here.
        resumeButton.setVisibility(View.GONE);
    }

    // both buttons play the loaded item from the beginning
    @OnClick(R.id.playButton)
    public void playClicked() {
        // The fourth argument 0 is the start position. showListOnPlayer decides whether the player
        // receives the list.
        startPlayerActivity(moduleId, item, (ArrayList<PlayableItem>) moduleItems, 0, showListOnPlayer);
    }

    @OnClick(R.id.resumeButton)
    public void resumeClicked() {
        startPlayerActivity(moduleId, item, (ArrayList<PlayableItem>) moduleItems, 0, showListOnPlayer);
    }
}
