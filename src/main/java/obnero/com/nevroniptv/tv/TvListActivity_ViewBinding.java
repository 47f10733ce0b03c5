/*
 * Connects the ListView field of TvListActivity to the layout view with id tvProgramList, and
 * releases it again on unbind.
 */
package obnero.com.nevroniptv.tv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import obnero.com.nevroniptv.R;

public class TvListActivity_ViewBinding implements Unbinder {
  private TvListActivity target;

  @UiThread
  public TvListActivity_ViewBinding(TvListActivity target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvListActivity_ViewBinding(TvListActivity target, View source) {
    this.target = target;

    target.tvProgramList = Utils.findRequiredViewAsType(source, R.id.tvProgramList, "field 'tvProgramList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvListActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgramList = null;
  }
}
