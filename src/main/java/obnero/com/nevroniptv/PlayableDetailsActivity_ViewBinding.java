/*
 * Wires PlayableDetailsActivity's annotated fields and click handlers to views in its layout, and
 * undoes that wiring on unbind. The constructor looks up every required view by id, assigns it to
 * the target's field and attaches debounced click listeners to the two buttons. The buttons are
 * also kept in local fields so unbind can remove their listeners later. Unbind may run only once.
 */
package obnero.com.nevroniptv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class PlayableDetailsActivity_ViewBinding implements Unbinder {
    private PlayableDetailsActivity target;

    /**
     * Holds the resume button so unbind can detach its listener.
     */
    private View view2131230917;

    /**
     * Holds the play button for the same reason.
     */
    private View view2131230903;

    @UiThread
    public PlayableDetailsActivity_ViewBinding(PlayableDetailsActivity target) {
        // The activity's decor view is the root under which every id is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayableDetailsActivity_ViewBinding(final PlayableDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has a different type, so
        // a layout without any of these ids fails at bind time rather than later.
        target.image = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsImage, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsTitle, "field 'title'", TextView.class);
        target.tags = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsTags, "field 'tags'", TextView.class);
        target.director = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsDirector, "field 'director'", TextView.class);
        target.stars = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsStars, "field 'stars'", TextView.class);
        target.languages = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsLanguages, "field 'languages'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsSubtitle, "field 'subtitle'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsDescription, "field 'description'", TextView.class);
        target.resumeButtonText = Utils.findRequiredViewAsType(source, R.id.resumeButtonText, "field 'resumeButtonText'", TextView.class);
        target.playButtonText = Utils.findRequiredViewAsType(source, R.id.playButtonText, "field 'playButtonText'", TextView.class);
        // The description string names both the field and the method, so an error for a missing
        // view points at both uses.
        view = Utils.findRequiredView(source, R.id.resumeButton, "field 'resumeButton' and method 'resumeClicked'");
        target.resumeButton = view;
        view2131230917 = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap starts the player once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resumeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'playClicked'");
        target.playButton = view;
        view2131230903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playClicked();
            }
        });
        // Bound last, after the buttons; field order does not matter because every lookup is
        // independent.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.videoClipsItemDetailsProgress, "field 'progressBar'", DefaultTimeBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayableDetailsActivity target = this.target;
        // A second unbind throws because target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.image = null;
        target.title = null;
        target.tags = null;
        target.director = null;
        target.stars = null;
        target.languages = null;
        target.subtitle = null;
        target.description = null;
        target.resumeButtonText = null;
        target.playButtonText = null;
        target.resumeButton = null;
        target.playButton = null;
        target.progressBar = null;

        // Removing the listeners releases the anonymous classes, which hold the target.
        view2131230917.setOnClickListener(null);
        view2131230917 = null;
        view2131230903.setOnClickListener(null);
        view2131230903 = null;
    }
}
