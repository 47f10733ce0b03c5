/*
 * Connects MainActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each required view in the source tree and assigns it to the target. It
 * attaches debounced click listeners for the account and logout buttons, which call showAccount
 * and logout. unbind reverses all of this.
 */
package obnero.com.nevroniptv;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding extends LogoToolbarActivity_ViewBinding {
  private MainActivity target;

  /**
   * Kept so that unbind can detach the account button's listener.
   */
  private View view2131230726;

  private View view2131230875;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The parent binding runs first, so the inherited toolbar fields are bound before this class's
    // own fields.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent or has the
    // wrong type, so a layout change surfaces here at bind time.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", TextView.class);
    target.accountImage = Utils.findRequiredViewAsType(source, R.id.accountImage, "field 'accountImage'", ImageView.class);
    target.accountInfo = Utils.findRequiredViewAsType(source, R.id.accountInfo, "field 'accountInfo'", TextView.class);
    target.appInfo = Utils.findRequiredViewAsType(source, R.id.appInfo, "field 'appInfo'", TextView.class);
    target.logoToolbar = Utils.findRequiredView(source, R.id.logoToolbar, "field 'logoToolbar'");
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.coverImage, "field 'coverImage'", ImageView.class);
    target.modulesList = Utils.findRequiredViewAsType(source, R.id.modulesList, "field 'modulesList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.accountButton, "method 'showAccount'");
    view2131230726 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one burst of
    // taps opens the drawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutButton, "method 'logout'");
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.accountName = null;
    target.accountImage = null;
    target.accountInfo = null;
    target.appInfo = null;
    target.logoToolbar = null;
    target.coverImage = null;
    target.modulesList = null;

    // Listeners are cleared so the button views no longer hold a reference to the activity.
    view2131230726.setOnClickListener(null);
    view2131230726 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;

    // The parent is unbound last, mirroring the constructor's order.
    super.unbind();
  }
}
