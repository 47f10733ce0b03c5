/*
 * Holds one process-wide Application instance that owns the app's shared state: the server
 * Connection, cached settings, timeshift settings, device, tags, statistics and an EpgManager.
 * Activities reach it through getInstance, which returns null until Android has run onCreate, so
 * the Connection, Statistics and Tags exist only from then on. The reload methods fetch fresh data
 * through the Connection and store the result, and settings and tags also report back to the
 * caller's callback.
 */
package obnero.com.nevroniptv;

import android.app.Application;
import android.util.Log;

import java.util.List;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.Device;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.tv.EpgManager;

public class App extends Application {
    public static final String TAG = "App";

    /**
     * Set in onCreate and static, so any class can reach the shared state without a Context.
     */
    static App instance;

    Connection connection;
    /**
     * Field initializers run at construction, so these objects exist before onCreate; settings is
     * then replaced by a new Settings in onCreate.
     */
    Settings settings = new Settings();
    TimeshiftSettings timeshiftSettings = new TimeshiftSettings();
    Tags tags;
    Statistics statistics;
    Device device = new Device();
    EpgManager epgManager = new EpgManager();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        connection = new Connection(this);
        settings = new Settings();
        statistics = new Statistics();
        tags = new Tags();
    }

    /**
     * Writes the returned list into the existing Settings object, so references already handed out
     * by getSettings see the new values; the caller's event gets the raw list on success, or the
     * status code and message on failure.
     */
    public void reloadSettings(final ApiCallEvents event) {
        Log.i(TAG, "Reloading settings from server...");
        connection.getSettings(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {
                List systemSettings = (List) object;
                settings.setSettings(systemSettings);
                Log.i(TAG, "Settings reloaded.");
                event.onSuccess(systemSettings);
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                event.onFailed(statusCode, errorMessage);
            }
        });
    }

    public void reloadTimeshiftSettings() {
        Log.i(TAG, "Reloading timeshift settings from server...");
        connection.getTimeshiftSettings(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {
                // The field is reassigned, so an object taken earlier from getTimeshiftSettings
                // keeps the old values; on failure the previous object stays and no caller is
                // told.
                timeshiftSettings = (TimeshiftSettings) object;
                Log.i(TAG, "Timeshift settingsloaded: " + timeshiftSettings.getMaxDays());
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                Log.e(TAG, "Error loading timeshift settings.");
            }
        });
    }

    public void reloadDevice() {
        Log.i(TAG, "Reloading device from server...");
        connection.getDevice(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {
                // Same replacement rule: earlier getDevice results are not updated.
                device = (Device) object;
                Log.i(TAG, "Device loaded");

            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                Log.e(TAG, "Error loading device.");
            }
        });
    }

    public void reloadTags(final ApiCallEvents event) {
        Log.i(TAG, "Reloading tags from server...");
        connection.getTags(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {
                tags.setTags((List) object);
                Log.i(TAG, "Settings reloaded: " + tags.getTags().size());
                // Unlike reloadSettings, the callback receives the Tags holder rather than the
                // list.
                event.onSuccess(tags);
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                event.onFailed(statusCode, errorMessage);
            }
        });
    }

    public Connection getConnection() { return connection; }
    public Settings getSettings() {
        return settings;
    }
    public Tags getTags() {
        return tags;
    }
    public Statistics getStatistics() {
        return statistics;
    }
    public Device getDevice() {
        return device;
    }
    public TimeshiftSettings getTimeshiftSettings() {
        return timeshiftSettings;
    }
    public EpgManager getEpgManager() { return epgManager; }
}
