/*
 * Keeps the signed-in session and user in one process-wide instance and copies them to and from a
 * private SharedPreferences file. load replaces both objects with values read from storage. save
 * writes whichever of them is non-null. clearUserAndSession blanks the credentials and some user
 * fields, then saves. Callers share the same Session and User objects through the getters.
 */
package obnero.com.nevroniptv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.model.User;

public class Properties {

    private static Properties instance;
    private static final String PREFERENCES_NAME = "app-properties";

    private Session session;
    private User user;

    public static Properties getInstance() {
        // Created lazily; both fields stay null until load or the setters run.
        if (instance == null) {
            instance = new Properties();
        }
        return instance;
    }


    public Properties load(Context context) {
        SharedPreferences sp = this.getSharedPreferences(context);
        // Built aside and set whole: the HTTP client's threads read the session while another
        // load runs.
        Session session = new Session();
        session.setAccess_token(sp.getString("access_token", null));
        session.setToken_type(sp.getString("token_type", null));
        // A missing key gives 0, so expires_at becomes a Date at the epoch rather than null.
        session.setExpires_at(new Date(sp.getLong("expires_at", 0)));
        session.setBaseUrl(sp.getString("base_url", null));
        this.session = session;

        User user = new User();
        // Absent keys give 0, null or false, so a store that was never saved yields an empty user.
        user.setId(sp.getInt("user_id", 0));
        user.setAccountId(sp.getInt("account_id", 0));
        user.setName(sp.getString("user_name", null));
        user.setEmail(sp.getString("user_email", null));
        user.setRole(sp.getString("user_role", null));
        user.setAdult(sp.getBoolean("user_adult", false));
        user.setEnabled(sp.getBoolean("user_enabled", false));
        this.user = user;
        return this;
    }

    public Properties save(Context context) {
        SharedPreferences.Editor editor = this.getSharedPreferences(context).edit();

        // A null part writes nothing, so its earlier stored values stay in place.
        if (session != null) {
            editor.putString("access_token", session.getAccess_token());
            editor.putString("token_type", session.getToken_type());
            // A null expiry is stored as 0, which load reads back as the epoch.
            editor.putLong("expires_at", session.getExpires_at() != null ? session.getExpires_at().getTime() : 0);
            editor.putString("base_url", session.getBaseUrl());
        }
        if (user != null) {
            editor.putString("user_name", user.getName());
            editor.putString("user_email", user.getEmail());
            editor.putString("user_role", user.getRole());
            editor.putInt("user_id", user.getId());
            editor.putInt("account_id", user.getAccountId());
            editor.putBoolean("user_adult", user.isAdult());
            editor.putBoolean("user_enabled", user.isEnabled());
        }

        // commit writes synchronously on the calling thread.
        editor.commit();

        return this;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void clearUserAndSession(Context context) {
        // Both session and user must already be set, since they are dereferenced directly.
        // expires_in and languageId are cleared only in memory because save stores neither. The
        // base URL, name, email, account id and adult flag are kept.
        session.setAccess_token(null);
        session.setToken_type(null);
        session.setExpires_at(null);
        session.setExpires_in(0);

        user.setRole(null);
        user.setId(0);
        user.setLanguageId(0);
        user.setEnabled(false);

        save(context);
    }
}
