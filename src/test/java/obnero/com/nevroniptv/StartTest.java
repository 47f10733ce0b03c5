/*
 * Launches SplashActivity after stored state has been put into a known condition, and checks which
 * screen it opens. The three states are: no base URL stored, a completed sign-in, and an
 * unreachable server. Stored state goes through Properties, which is loaded from and saved to the
 * app context.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;

import obnero.com.nevroniptv.util.Properties;

/** The launcher screen picks the first real screen. */
public class StartTest extends AppDriver {

    @Test
    public void firstRunSavesDefaultServerAndOpensLogin() {
        // Clearing the base URL and saving it makes the launch look like a first run. Without
        // save, the splash screen would still see the old value.
        Properties.getInstance().load(app).getSession().setBaseUrl(null);
        Properties.getInstance().save(app);

        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));

        // The resource default must already be stored by the time launch returns.
        assertEquals(app.getString(R.string.server_base_url), Properties.getInstance().load(app).getSession().getBaseUrl());
        LoginActivity login = follow(splash, LoginActivity.class);
        assertNotNull(login.username);
    }

    @Test
    public void storedTokenOpensDashboard() {
        // Signing in first leaves the stored state that the splash screen uses to skip the login
        // screen.
        signIn(EMAIL, PASSWORD);

        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));

        next(splash, MainActivity.class);
        // The user's name is read back from stored properties, so the splash screen refreshed or
        // kept the user record.
        assertEquals("Ana Novak", Properties.getInstance().load(app).getUser().getName());
    }

    @Test
    public void failedSettingsShowErrorThenLogin() {
        signIn(EMAIL, PASSWORD);
        // Stopping the server after sign-in makes the splash screen's settings request fail while
        // a sign-in is still stored.
        server.stop();

        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));

        assertEquals("Error loading settings from server. Please check server settings!", dialogMessage());
        // The login screen is only expected after the error dialog has been dismissed.
        pressOk();
        next(splash, LoginActivity.class);
    }
}
