/*
 * Drives the sign-in screen. On start it prefills the credential fields, then either reloads
 * settings or shows an error dialog that closes the activity when there is no network. Login calls
 * the connection's login, and only after that succeeds does it fetch the logged-in user and start
 * MainActivity. A failure at either step goes through onLoginError, which shows the message on the
 * UI thread. A long press on a hidden view opens a dialog that saves a server URL to the stored
 * session and reinitialises the connection.
 */
package obnero.com.nevroniptv;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.util.Properties;
import obnero.com.nevroniptv.util.System;

public class LoginActivity extends LogoToolbarActivity {

	@BindView(R.id.username)
	EditText username;
	@BindView(R.id.password)
	EditText password;

	@BindView(R.id.usernameOK)
	ImageView usernameOK;

	@BindView(R.id.loginImage)
	ImageView loginImage;

	@BindView(R.id.hiddenButton)
	View hiddenButton;

	public LoginActivity() {
		// Sets an inherited flag in the constructor, so it is already set before any lifecycle
		// callback runs.
		hockeyAppActivity = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Hide MyAccount Button
		showAccountButton(false);

		if (Configuration.DEV_EMAIL != null)
			username.setText(Configuration.DEV_EMAIL);
		if (Configuration.DEV_PASSW != null)
			password.setText(Configuration.DEV_PASSW);

		// The saved user email is applied after the configured one, so it overrides the username;
		// the password keeps the configured value.
		if (user.getEmail() != null)
			username.setText(user.getEmail());

		// Settings reload only with a network; otherwise closing the dialog finishes the activity,
		// so the screen cannot be used offline.
		if (System.isNetworkAvailable(LoginActivity.this)) {
			reloadSettings(true);
		} else {
			showErrorMessage("Connection (WiFi or Mobile ) "
					+ "NOT available! Please enable connection and restart the app.",
					new DialogEvents() {
						@Override
						public void onClosed() {
							finish();
						}
					});
		}

	}

	@Override
	protected void onSettingsUpdated() {
		super.onSettingsUpdated();

		// Runs after the parent's handling, which loads the toolbar logo. The login image loads
		// only when the setting yields an id, and the load is posted to the UI thread because it
		// touches a view.
		Integer imgId = App.getInstance().getSettings()
				.getSettingValueInt("MOBILE_REGISTRATION_IMG_ID");
		if (imgId != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					conn.loadImage(imgId, loginImage);
				}
			});
	}

	protected void changeServerUrl(String settingsServerUrl) {

		// The URL is written to the stored session and saved before the connection is
		// reinitialised, so it persists even when init returns false.
		Properties.getInstance().load(this).getSession()
				.setBaseUrl(settingsServerUrl);
		Properties.getInstance().save(this);

		// A true result reloads settings; false shows a generic error while the saved URL stays.
		boolean isChanged = conn.init(settingsServerUrl);
		if (isChanged) {
			reloadSettings(true);
		} else {
			showErrorMessage("Error loading");
		}

	}

	@OnClick(R.id.viewPassword)
	public void toggleViewPassword() {
		// A null transformation means the password shows as plain text, so each click swaps
		// between null and a new PasswordTransformationMethod.
		if (password.getTransformationMethod() == null)
			password.setTransformationMethod(new PasswordTransformationMethod());
		else
			password.setTransformationMethod(null);
	}

	@OnClick(R.id.signupLink)
	public void signup() {

		String url = getResources().getString(R.string.signup_url);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);

	}

	@OnTextChanged(R.id.username)
	public void onUsernameChanged(CharSequence s) {
		// Runs on every edit. INVISIBLE rather than GONE keeps the tick's space reserved, so the
		// field does not shift as validity changes.
		boolean isValidEmail = System.isValidEmail(s.toString());
		usernameOK
				.setVisibility(isValidEmail ? View.VISIBLE : View.INVISIBLE);
	}

	@OnClick(R.id.loginButton)
	public void login() {

		// A configured base URL wins; without one, login uses the server saved through the hidden
		// dialog.
		String usr = username.getText().toString();
		String pass = password.getText().toString();
		String baseUrl = Configuration.DEV_BASE_URL;

		// This local shadows the inherited conn and is captured by both callbacks. getLogedUser is
		// called only after login succeeds, so MainActivity starts only once the user is fetched.
		Connection conn = App.getInstance().getConnection();
		conn.login(baseUrl, usr, pass, new ApiCallEvents() {
			@Override
			public void onSuccess(Object user) {
				conn.getLogedUser(new ApiCallEvents() {
					@Override
					public void onSuccess(Object user) {
						startActivity(MainActivity.class, true);
					}

					@Override
					public void onFailed(int errorCode, String errorMessage) {
						onLoginError(errorMessage);
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				onLoginError(errorMessage);
			}
		});
	}

	@OnLongClick(R.id.hiddenButton)
	public boolean showEditUrlDialog() {

		LayoutInflater li = LayoutInflater.from(this);
		View editUrlDialog = li.inflate(R.layout.edit_url_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(editUrlDialog);

		Session s = Properties.getInstance().load(this).getSession();

		final EditText text = editUrlDialog
				.findViewById(R.id.serverUrlTextEdit);
		text.setText(s.getBaseUrl() != null ? s.getBaseUrl() : "http://");

		alertDialogBuilder
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String settingsServerUrl = text.getText().toString();
						changeServerUrl(settingsServerUrl);
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		// Returning true marks the long press as consumed.
		return true;
	}

	private void onLoginError(String errorMessage) {
		// Messages containing HTTP 404 or 401 become a credentials hint; any other message,
		// including null, passes through unchanged.
		if (errorMessage != null
				&& (errorMessage.contains("HTTP 404") || errorMessage
						.contains("HTTP 401"))) {
			errorMessage = "Please check your username and password and try again.";
		}
		// Copied to a final local because errorMessage is reassigned above and the Runnable can
		// only capture a final value.
		final String msg = errorMessage;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorMessage(msg);
			}
		});
	}
}
