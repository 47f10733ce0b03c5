/*
 * Holds name-to-value settings in a map built from a list, with lookups that fall back to a given
 * default. setSettings replaces the whole map on each call. The integer lookup parses the stored
 * text and returns the default when it cannot be parsed.
 */
package obnero.com.nevroniptv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnero.com.nevroniptv.model.Setting;

public class Settings {

    public static final String SETTINGS_RECOMMENDATION_MAX = "";
    public static final String SETTINGS_RECOMMEND_TRESHHOLD = "";
    public static final String SETTINGS_RECOMMEND_MIN = "";
    public static final String SETTINGS_STATISTIC_MINIMUM_WATCH_TIME = "STATISTIC_MINIMUM_WATCH_TIME";
    public static final String SETTINGS_SHOW_PLAYER_TIME = "";
    public static final String SETTINGS_MOBILE_DASHBOARD_IMAGE = "MOBILE_DASHBOARD_IMG_ID";
    public static final String SETTINGS_MOBILE_LOGO_BG_COLOR = "#ff0000";
    public static final String SETTINGS_MOBILE_LOGIN_IMAGE = "MOBILE_REGISTRATION_IMG_ID";
    public static final String SETTINGS_MOBILE_LOGO_IMAGE = "MOBILE_LOGO_IMG_ID";
    public static final String SETTINGS_MOBILE_SHOW_CHANNEL_LIST = "";
    public static final String SETTINGS_MOBILE_MENU_BG_COLOR = "";
    private List<Setting> settings;
    private Map<String, String> settingsMap = new HashMap<String, String>();

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
        // The old entries are cleared first, so passing null leaves an empty map and every lookup
        // returns its default.
        settingsMap.clear();

        if (settings == null)
            return;

        for (Setting setting : settings) {
            // If two settings share a name, the later one in the list replaces the earlier one.
            settingsMap.put(setting.getName(), setting.getValue());
        }
    }

    public String getSettingValue(String name, String defaultValue) {
        // The check uses containsKey, so a name stored with a null value returns null rather than
        // the default.
        if (settingsMap.containsKey(name))
            return settingsMap.get(name);
        else
            return defaultValue;
    }

    public Integer getSettingValueInt(String name, Integer defaultValue) {
        if (settingsMap.containsKey(name)) {
            // Any parse failure returns the default: "42" gives 42, while "4.2", "" or a null
            // value give defaultValue.
            try {
                return Integer.parseInt(settingsMap.get(name));
            } catch (Exception ex) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * With no default given, a missing or unparsable setting returns null, so callers must not
     * unbox the result directly.
     */
    public Integer getSettingValueInt(String name) {
        return getSettingValueInt(name, null);
    }
}
