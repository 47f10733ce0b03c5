/*
 * Signs in against the stub server and checks the dashboard. It covers which modules are listed
 * and in what order, which images and data are fetched, which screen each row opens, the account
 * drawer and sign-out, sending a log line, and HockeySDK's crash handler surviving full activity
 * lifecycles. Most tests start with the shared signIn, so they begin at a dashboard with a stored
 * session.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import obnero.com.nevroniptv.model.Module;
import obnero.com.nevroniptv.model.ServerLog;
import obnero.com.nevroniptv.tv.TvListActivity;
import obnero.com.nevroniptv.util.Properties;
import obnero.com.nevroniptv.videoclips.VideoClipsListActivity;
import obnero.com.nevroniptv.vod.VodListActivity;

/** Dashboard, account and sign out, server log, HockeyApp registration. */
public class MainTest extends AppDriver {

    @Test
    public void dashboardListsEnabledVisibleModulesAndOpensThem() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Waits for exactly three rows, the modules left after filtering.
        waitFor("modules", () -> main.modulesList.getAdapter().getCount() == 3);

        assertEquals("Ana Novak", main.accountName.getText().toString());
        assertEquals(EMAIL, main.accountInfo.getText().toString());
        assertEquals("App version v0.14", main.appInfo.getText().toString());
        ListAdapter rows = main.modulesList.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Builds each row's view from the adapter to read its title.
            TextView title = rows.getView(i, null, main.modulesList).findViewById(R.id.moduleListItemTitle);
            names.add(title.getText().toString());
        }
        // Server order; the weather module's type is not enabled and the kids' entry is hidden.
        assertEquals("[Television, Clips, Movies]", names.toString());
        waitFor("icons and cover", () -> server.requests.contains("GET /api//public/image/911")
                && server.requests.contains("GET /api//public/image/913")
                && server.requests.contains("GET /api//public/image/903"));
        assertFalse(server.requests.contains("GET /api//public/image/915"));
        waitFor("tags, device and timeshift settings", () -> server.requests.contains("GET /api/protected/tags")
                && server.requests.contains("GET /api/protected/devices/serial/robolectric-phone")
                && server.requests.contains("GET /api/protected/recording/channels/account/status"));

        // The screen each row must open, in row order.
        Class<?>[] screens = {TvListActivity.class, VideoClipsListActivity.class, VodListActivity.class};
        for (int i = 0; i < 3; i++) {
            main.modulesList.performItemClick(null, i, i);
            Intent list = next(main, screens[i]);
            // Each intent carries the module's id and shown name as extras.
            assertEquals(((Module) rows.getItem(i)).getId(), list.getIntExtra("moduleId", 0));
            assertEquals(names.get(i), list.getStringExtra("moduleName"));
        }
    }

    @Test
    public void accountDrawerAndSignOut() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Opens the account drawer, which slides in from the end edge.
        click(main, R.id.accountButton);
        // Robolectric draws no frames: computeScroll moves the drawer as a frame would.
        waitFor("drawer", () -> {
            main.drawerLayout.computeScroll();
            return main.drawerLayout.isDrawerOpen(Gravity.END);
        });

        click(main, R.id.logoutButton);

        next(main, LoginActivity.class);
        // Sign-out tells the server, clears the stored token and keeps the server URL.
        assertTrue(server.requests.contains("POST /api/protected/users/me/logout"));
        Properties saved = Properties.getInstance().load(app);
        assertNull(saved.getSession().getAccess_token());
        assertEquals(server.baseUrl(), saved.getSession().getBaseUrl());
    }

    @Test
    public void logLineReachesServer() {
        signIn(EMAIL, PASSWORD);
        boolean[] saved = new boolean[1];
        // The callback only sets a flag, so waitFor can tell when the server has answered.
        App.getInstance().getConnection().addToServerLog(new ServerLog("player", "Channel 7 stalled"), r -> saved[0] = true);

        waitFor("log line", () -> saved[0]);
        // The stub records each log body as JSON, and the first one holds this line.
        assertEquals("Channel 7 stalled", server.logs.get(0).get("message").getAsString());
        assertEquals("player", server.logs.get(0).get("category").getAsString());
    }

    @Test
    public void hockeyAppRegistersWithoutBreakingScreens() {
        // Saved here and restored in finally, so later tests do not inherit HockeySDK's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            // CrashManager.register on resume installs HockeySDK's crash handler.
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof net.hockeyapp.android.ExceptionHandler);
            // Takes the screen through pause, resume, stop and destroy to show that registration
            // does not break the lifecycle.
            login.pause().resume().pause().stop().destroy();

            signIn(EMAIL, PASSWORD);
            // Built directly after signIn, so a stored session exists for the dashboard.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.pause().resume().pause().stop().destroy();
            // The controller reached destroy without an exception.
            assertTrue(main.get().isDestroyed());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
