/*
 * Wires PlayerActivity's view fields to views found by resource id and sends clicks on the player
 * view to togglePlayback. Every lookup is required, so the activity's content view must already
 * exist when the constructor runs, or it fails on the first missing id. unbind reverses the
 * wiring: it nulls each field and detaches the click listener, and it works only once.
 */
package obnero.com.nevroniptv.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

import obnero.com.nevroniptv.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  private PlayerActivity target;

  /**
   * Keeps the player view so that unbind can still remove its click listener after the activity's
   * fields are cleared.
   */
  private View view2131230906;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // Searches from the window's decor view, so any view in the activity's hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.player, "field 'playerView' and method 'togglePlayback'");
    target.playerView = Utils.castView(view, R.id.player, "field 'playerView'", PlayerView.class);
    view2131230906 = view;
    // The debouncing listener collapses rapid repeated clicks, so a quick double tap toggles
    // playback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePlayback();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.playerTitleText, "field 'titleText'", TextView.class);
    target.playerFromToText = Utils.findRequiredViewAsType(source, R.id.playerFromToText, "field 'playerFromToText'", TextView.class);
    target.playerItemsList = Utils.findRequiredViewAsType(source, R.id.playerItemsList, "field 'playerItemsList'", ListView.class);
    target.playerMediaPicture = Utils.findRequiredViewAsType(source, R.id.playerMediaPicture, "field 'playerMediaPicture'", ImageView.class);
    target.playPauseButtons = Utils.findRequiredView(source, R.id.playPauseButtons, "field 'playPauseButtons'");
    target.playerPosition = Utils.findRequiredView(source, R.id.exo_position, "field 'playerPosition'");
    target.playerDuration = Utils.findRequiredView(source, R.id.exo_duration, "field 'playerDuration'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.titleText = null;
    target.playerFromToText = null;
    target.playerItemsList = null;
    target.playerMediaPicture = null;
    target.playPauseButtons = null;
    target.playerPosition = null;
    target.playerDuration = null;

    view2131230906.setOnClickListener(null);
    view2131230906 = null;
  }
}
