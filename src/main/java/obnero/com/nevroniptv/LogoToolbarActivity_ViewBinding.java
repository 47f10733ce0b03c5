/*
 * Sets a LogoToolbarActivity's three toolbar fields from views under a source view, and clears
 * them in unbind. LoginActivity_ViewBinding chains to it through super calls in both its
 * constructor and unbind, so these fields are bound first and cleared last.
 */
package obnero.com.nevroniptv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LogoToolbarActivity_ViewBinding implements Unbinder {
  private LogoToolbarActivity target;

  @UiThread
  public LogoToolbarActivity_ViewBinding(LogoToolbarActivity target) {
    // With no source given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoToolbarActivity_ViewBinding(LogoToolbarActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of the wrong type, so the fields are never left
    // null after construction.
    target.signupLink = Utils.findRequiredViewAsType(source, R.id.signupLink, "field 'signupLink'", TextView.class);
    target.accountButton = Utils.findRequiredViewAsType(source, R.id.accountButton, "field 'accountButton'", ImageView.class);
    target.toolbarLogoImage = Utils.findRequiredViewAsType(source, R.id.toolbarLogoImage, "field 'toolbarLogoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoToolbarActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupLink = null;
    target.accountButton = null;
    target.toolbarLogoImage = null;
  }
}
