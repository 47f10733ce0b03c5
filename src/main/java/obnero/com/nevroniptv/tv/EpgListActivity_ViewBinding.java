/*
 * Assigns EpgListActivity's epgList field from the layout, searching the window's decor view by
 * default. unbind clears the field again and fails if called twice.
 */
package obnero.com.nevroniptv.tv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import obnero.com.nevroniptv.R;

public class EpgListActivity_ViewBinding implements Unbinder {
  private EpgListActivity target;

  @UiThread
  public EpgListActivity_ViewBinding(EpgListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EpgListActivity_ViewBinding(EpgListActivity target, View source) {
    this.target = target;

    // The lookup is required, so a layout without this id makes construction fail.
    target.epgList = Utils.findRequiredViewAsType(source, R.id.epgList, "field 'epgList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.epgList = null;
  }
}
