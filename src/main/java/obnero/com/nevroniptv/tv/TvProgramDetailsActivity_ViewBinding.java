/*
 * Wires the play and resume buttons of TvProgramDetailsActivity to its playClicked and
 * resumeClicked methods, on top of the bindings the parent binding class makes. The two button
 * views are kept in fields so that unbind can detach their listeners.
 */
package obnero.com.nevroniptv.tv;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import obnero.com.nevroniptv.PlayableDetailsActivity_ViewBinding;
import obnero.com.nevroniptv.R;

public class TvProgramDetailsActivity_ViewBinding extends PlayableDetailsActivity_ViewBinding {
  private TvProgramDetailsActivity target;

  /**
   * Holds the play button view found below, kept for unbind.
   */
  private View view2131230903;

  /**
   * Holds the resume button view found below, kept for unbind.
   */
  private View view2131230917;

  @UiThread
  public TvProgramDetailsActivity_ViewBinding(TvProgramDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvProgramDetailsActivity_ViewBinding(final TvProgramDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.playButton, "method 'playClicked'");
    view2131230903 = view;
    // A debouncing listener, so rapid repeat taps do not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.resumeButton, "method 'resumeClicked'");
    view2131230917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resumeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released activity.
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230917.setOnClickListener(null);
    view2131230917 = null;

    // The parent binding clears its own fields last; a second unbind throws before reaching this
    // call.
    super.unbind();
  }
}
