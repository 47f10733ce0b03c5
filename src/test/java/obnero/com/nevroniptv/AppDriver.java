package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obnero.com.nevroniptv.util.Properties;
import stub.ObneroServer;

/**
 * What the job tests share: the replacement server on a free port, the app pointed at it through
 * its own saved server setting, and a user's taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    public static final String EMAIL = "ana@example.com";
    public static final String PASSWORD = "secret1";

    protected ObneroServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ObneroServer(0);
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest providers; Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Installed from a store, so HockeySDK's UpdateManager makes no request of its own.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-phone");
        Properties.getInstance().load(app).getSession().setBaseUrl(server.baseUrl());
        Properties.getInstance().save(app);
    }

    @After
    public void stopServer() {
        // Runs what the last click posted, such as ButterKnife re-enabling clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's io threads work. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock too, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity starts, once it has started it. */
    public static Intent next(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        return launch(expected, next(activity, expected));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // ButterKnife's listeners drop a click that follows another within one frame.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Waits for a dialog and returns its message. */
    public static String dialogMessage() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the dashboard's module at that position and opens its screen. */
    public static <T extends Activity> T openModule(MainActivity main, int position, Class<T> screen) {
        waitFor("modules", () -> main.modulesList.getAdapter().getCount() > position);
        main.modulesList.performItemClick(null, position, position);
        return follow(main, screen);
    }

    /** Presses the latest dialog's positive button. */
    public static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher screen and signs in through the login screen. */
    public MainActivity signIn(String email, String password) {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        LoginActivity login = follow(splash, LoginActivity.class);
        login.username.setText(email);
        login.password.setText(password);
        click(login, R.id.loginButton);
        return follow(login, MainActivity.class);
    }
}
