/*
 * Checks rules that need no stub server. These are the filtering of modules against dashboard
 * entries, integer parsing of settings with fallbacks, and saving, loading and clearing the stored
 * session and user, including loads from two threads at once. Inputs are built with Gson from
 * lenient JSON, so fields left out keep default values such as 0, false or null.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnero.com.nevroniptv.model.DashboardModule;
import obnero.com.nevroniptv.model.Module;
import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.model.Setting;
import obnero.com.nevroniptv.model.User;
import obnero.com.nevroniptv.util.Properties;

/** The rules the start, sign-in and dashboard jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private final Gson gson = new Gson();

    @Test
    public void dashboardKeepsEnabledModulesWithAVisibleFirstEntry() {
        List<Module> modules = gson.fromJson("[{id:1,type:'TV_RADIO'},{id:2,type:'VIDEO_CLIPS'},"
                + "{id:3,type:'VIDEO_ON_DEMAND'},{id:4,type:'WEATHER'},{id:5,type:'VIDEO_CLIPS'},{id:6,type:'TV_RADIO'}]",
                new TypeToken<ArrayList<Module>>() {}.getType());
        // The entries are not in module order and module 5 appears twice, so the filter has to
        // pick each module's first matching entry.
        List<DashboardModule> entries = gson.fromJson("[{moduleId:5,visible:false},{moduleId:5,visible:true},"
                + "{moduleId:1,visible:true,iconId:11},{moduleId:4,visible:true},{moduleId:3,visible:true,iconId:33},"
                + "{moduleId:2,visible:false}]", new TypeToken<ArrayList<DashboardModule>>() {}.getType());

        // Expected result: modules 1 and 3, in that order, each carrying the icon id of its
        // dashboard entry. The method is called on a plain MainActivity instance that was never
        // started.
        List<Module> shown = new MainActivity().filterDashboardModules(modules, entries);

        // 2 hidden, 4 of a type not enabled, 5's first entry hidden, 6 without an entry.
        assertEquals(2, shown.size());
        assertEquals(1, shown.get(0).getId());
        assertEquals(11, shown.get(0).getIconId());
        assertEquals(3, shown.get(1).getId());
        assertEquals(33, shown.get(1).getIconId());
    }

    @Test
    public void settingsParseIntegersOrFallBack() {
        Settings settings = new Settings();
        settings.setSettings(gson.fromJson("[{name:'A',value:'42'},{name:'B',value:'4.2'},{name:'C',value:''},"
                + "{name:'D'},{name:'A2',value:'1'},{name:'A2',value:'2'}]", new TypeToken<ArrayList<Setting>>() {}.getType()));

        // '42' parses to 42. A decimal value, a blank value, a missing value and an unknown name
        // all fall back to 7.
        assertEquals(Integer.valueOf(42), settings.getSettingValueInt("A", 7));
        assertEquals(Integer.valueOf(7), settings.getSettingValueInt("B", 7));
        assertEquals(Integer.valueOf(7), settings.getSettingValueInt("C", 7));
        assertEquals(Integer.valueOf(7), settings.getSettingValueInt("D", 7));
        assertEquals(Integer.valueOf(7), settings.getSettingValueInt("missing", 7));
        // Without a fallback, an unknown name gives null.
        assertNull(settings.getSettingValueInt("missing"));
        // Of two settings with the same name, the later one wins: the result is 2, not 1.
        assertEquals(Integer.valueOf(2), settings.getSettingValueInt("A2"));
        // The default applies only to unknown names. D exists but has no value, so null comes
        // back.
        assertNull(settings.getSettingValue("D", "default"));
        assertEquals("default", settings.getSettingValue("missing", "default"));

        // A null list is accepted and makes every lookup return null.
        settings.setSettings(null);
        assertNull(settings.getSettingValueInt("A"));
    }

    @Test
    public void propertiesSaveLoadAndClearUserAndSession() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Properties properties = Properties.getInstance().load(app);
        // Before anything is saved there is no token, and the expiry starts at the epoch.
        assertNull(properties.getSession().getAccess_token());
        assertEquals(new Date(0), properties.getSession().getExpires_at());

        Session session = gson.fromJson("{access_token:'t1',token_type:'bearer',expires_in:60}", Session.class);
        // Sets the expiry to now plus 60 seconds.
        session.updateExpiresAt();
        session.setBaseUrl("http://127.0.0.1:9/api/");
        User user = gson.fromJson("{id:3,accountId:10,name:'Ana',email:'a@b.c',role:'USER',adult:true,enabled:true}", User.class);
        properties.setSession(session);
        properties.setUser(user);
        properties.save(app);

        Properties loaded = Properties.getInstance().load(app);
        assertEquals("t1", loaded.getSession().getAccess_token());
        // The expiry Date comes back unchanged after save and load.
        assertEquals(session.getExpires_at(), loaded.getSession().getExpires_at());
        assertEquals(3, loaded.getUser().getId());
        assertEquals("USER", loaded.getUser().getRole());

        // The HTTP client's threads load the session at once; none may see it half-built.
        int[] missing = new int[1];
        // Each thread loads Properties 20 000 times and counts the loads whose session has no
        // token; any count above zero fails the test.
        Runnable requests = () -> {
            for (int i = 0; i < 20000; i++) {
                if (Properties.getInstance().load(app).getSession().getAccess_token() == null) missing[0]++;
            }
        };
        Thread first = new Thread(requests);
        Thread second = new Thread(requests);
        first.start();
        second.start();
        first.join();
        second.join();
        assertEquals(0, missing[0]);

        // Sign-out clearing resets the token, token type, role, id and enabled flag.
        loaded.clearUserAndSession(app);
        Properties cleared = Properties.getInstance().load(app);
        assertNull(cleared.getSession().getAccess_token());
        assertNull(cleared.getSession().getToken_type());
        assertNull(cleared.getUser().getRole());
        assertEquals(0, cleared.getUser().getId());
        assertFalse(cleared.getUser().isEnabled());
        // Name, e-mail, server and account stay for the next sign-in.
        assertEquals("Ana", cleared.getUser().getName());
        assertEquals("a@b.c", cleared.getUser().getEmail());
        assertEquals(10, cleared.getUser().getAccountId());
        assertEquals("http://127.0.0.1:9/api/", cleared.getSession().getBaseUrl());
    }
}
