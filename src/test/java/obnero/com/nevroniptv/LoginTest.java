/*
 * Drives the login screen end to end against the stub server. A good sign-in must save the session
 * and user. Bad input or no network must show a dialog and leave no token. The hidden long press
 * must switch the saved server for later requests, and the sign-up link must open a browser. Each
 * test begins at the splash screen and follows the intent it starts.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import obnero.com.nevroniptv.util.Properties;
import stub.ObneroServer;

/** Sign in, change server, sign up. */
public class LoginTest extends AppDriver {

    /**
     * Launches the splash screen and follows the intent it starts, which must target
     * LoginActivity.
     */
    private LoginActivity openLogin() {
        return follow(launch(SplashActivity.class, new Intent(app, SplashActivity.class)), LoginActivity.class);
    }

    @Test
    public void signInReachesDashboardAndStoresSession() {
        LoginActivity login = openLogin();
        // Settings reloaded on start: the login image and the toolbar logo come from the server.
        waitFor("login image and logo", () -> server.requests.contains("GET /api//public/image/901")
                && server.requests.contains("GET /api//public/image/902"));

        login.username.setText(EMAIL);
        login.password.setText(PASSWORD);
        click(login, R.id.loginButton);

        // Waits until the dashboard intent is started; only its target is checked, and the
        // activity is not launched.
        next(login, MainActivity.class);
        // Loads Properties again, so the asserts check what sign-in stored.
        Properties saved = Properties.getInstance().load(app);
        assertNotNull(saved.getSession().getAccess_token());
        assertEquals(server.baseUrl(), saved.getSession().getBaseUrl());
        assertEquals(EMAIL, saved.getUser().getEmail());
        assertEquals(10, saved.getUser().getAccountId());
    }

    @Test
    public void wrongPasswordAsksToCheckCredentials() {
        LoginActivity login = openLogin();
        login.username.setText(EMAIL);
        login.password.setText("wrong");
        click(login, R.id.loginButton);

        assertEquals("Please check your username and password and try again.", dialogMessage());
        // A rejected sign-in must leave no token stored.
        assertNull(Properties.getInstance().load(app).getSession().getAccess_token());
    }

    @Test
    public void tickOnlyForValidEmailAndEyeTogglesPassword() {
        LoginActivity login = openLogin();
        // A value with no domain fails the e-mail check, so the tick stays invisible; a full
        // address makes it visible.
        login.username.setText("ana@");
        assertEquals(View.INVISIBLE, login.usernameOK.getVisibility());
        login.username.setText(EMAIL);
        assertEquals(View.VISIBLE, login.usernameOK.getVisibility());

        click(login, R.id.viewPassword);
        // The first tap clears the transformation so the password shows as plain text; the second
        // tap restores masking.
        assertNull(login.password.getTransformationMethod());
        click(login, R.id.viewPassword);
        assertTrue(login.password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void noNetworkShowsErrorAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connection check fails before any request is
        // made.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = openLogin();

        assertTrue(dialogMessage().startsWith("Connection (WiFi or Mobile ) NOT available!"));
        pressOk();
        // Pressing OK on the error closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void hiddenLongPressChangesServer() throws Exception {
        // A second stub server on a free port, used to prove that requests move to it.
        ObneroServer other = new ObneroServer(0);
        try {
            LoginActivity login = openLogin();
            // performLongClick returns true only when a listener consumed the long press.
            assertTrue(login.hiddenButton.performLongClick());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText url = dialog.findViewById(R.id.serverUrlTextEdit);
            // The dialog is prefilled with the stored base URL.
            assertEquals(server.baseUrl(), url.getText().toString());

            url.setText(other.baseUrl());
            pressOk();

            assertEquals(other.baseUrl(), Properties.getInstance().load(app).getSession().getBaseUrl());
            // Saving the new URL makes the app reload settings from the new server.
            waitFor("settings from the new server", () -> other.requests.contains("GET /api/public/settings"));
            // Signing in now goes to the new server and keeps it for the next start.
            login.username.setText(EMAIL);
            login.password.setText(PASSWORD);
            click(login, R.id.loginButton);
            next(login, MainActivity.class);
            assertTrue(other.requests.contains("POST /api/public/users/device/login"));
            assertEquals(other.baseUrl(), Properties.getInstance().load(app).getSession().getBaseUrl());
        } finally {
            // Stops the second server even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void unparsableServerFailsSignIn() {
        LoginActivity login = openLogin();
        login.hiddenButton.performLongClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.serverUrlTextEdit)).setText("http://");
        pressOk();
        assertEquals("Error loading", dialogMessage());
        pressOk();

        // Sign-in reports the failure; it neither hangs nor goes on to the earlier server.
        login.username.setText(EMAIL);
        login.password.setText(PASSWORD);
        click(login, R.id.loginButton);
        assertEquals("Error loading", dialogMessage());
        // The earlier server must receive no login request.
        assertFalse(server.requests.contains("POST /api/public/users/device/login"));
    }

    @Test
    public void signUpLinkOpensBrowser() {
        LoginActivity login = openLogin();
        click(login, R.id.signupLink);

        // getNextStartedActivity returns the intent without launching it.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(app.getString(R.string.signup_url)), browser.getData());
        // The login screen stays open behind the browser.
        assertFalse(login.isFinishing());
    }
}
