/*
 * Connects LoginActivity's annotated fields and handlers to views found under a source view, on
 * top of the toolbar fields bound by the superclass constructor. The constructor looks up each
 * required view, stores it in the target's fields and registers listeners. These listeners forward
 * text changes, long presses and clicks to the activity's methods. Listener views are also kept in
 * fields so unbind can detach them, clear the target's fields and then call super.unbind.
 */
package obnero.com.nevroniptv;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding extends LogoToolbarActivity_ViewBinding {
  private LoginActivity target;

  private View view7f08005d;

  private TextWatcher view7f08005dTextWatcher;

  private View view7f080072;

  private View view7f0800c1;

  private View view7f080081;

  private View view7f080096;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The parent binds the toolbar fields before this class binds its own views.
    super(target, source);

    this.target = target;

    View view;
    // Throws rather than returning null when the id is missing; the description string goes into
    // that error.
    view = Utils.findRequiredView(source, R.id.username, "field 'username' and method 'onUsernameChanged'");
    target.username = Utils.castView(view, R.id.username, "field 'username'", EditText.class);
    view7f08005d = view;
    // Only onTextChanged forwards, passing the current text. The watcher is kept in a field
    // because removeTextChangedListener needs the same instance.
    view7f08005dTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onUsernameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f08005dTextWatcher);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.usernameOK = Utils.findRequiredViewAsType(source, R.id.usernameOK, "field 'usernameOK'", ImageView.class);
    target.loginImage = Utils.findRequiredViewAsType(source, R.id.loginImage, "field 'loginImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hiddenButton, "field 'hiddenButton' and method 'showEditUrlDialog'");
    target.hiddenButton = view;
    view7f080072 = view;
    // The result of showEditUrlDialog is returned, so a true result consumes the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.showEditUrlDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPassword, "method 'toggleViewPassword'");
    view7f0800c1 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap toggles the
    // password view only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleViewPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.signupLink, "method 'signup'");
    view7f080081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'login'");
    view7f080096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.usernameOK = null;
    target.loginImage = null;
    target.hiddenButton = null;

    ((TextView) view7f08005d).removeTextChangedListener(view7f08005dTextWatcher);
    view7f08005dTextWatcher = null;
    view7f08005d = null;
    view7f080072.setOnLongClickListener(null);
    view7f080072 = null;
    view7f0800c1.setOnClickListener(null);
    view7f0800c1 = null;
    view7f080081.setOnClickListener(null);
    view7f080081 = null;
    view7f080096.setOnClickListener(null);
    view7f080096 = null;

    // Parent bindings are cleared last.
    super.unbind();
  }
}
