/*
 * Wraps the app's default SharedPreferences in static getters and setters so callers never handle
 * an editor. Every accessor resolves the store through getDefaultSharedPref(), which needs
 * AppContextHolder to hold a context first. On top of the typed helpers sit app-specific keys: a
 * version marker for a one-time update check, a home-list JSON cache that falls back to a bundled
 * string resource, and backend host names with built-in defaults.
 */
package letest.ncertbooks.result.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import letest.ncertbooks.AppContextHolder;
import letest.ncertbooks.R;

public class SharedPrefUtil {
    private static final String TAG = "SharedPrefUtil";
    private static final String NEW_VERSION_UPDATE = "is_new_version_update";
    private static final String HOME_LIST_JSON = "home_list_json";
    /**
     * Clears every key in the default store, including the version marker, so isNewVersionUpdate()
     * reports true again afterwards.
     */
    public static void clearPreferences() {
       SharedPreferences.Editor editor = getDefaultSharedPref().edit();
       editor.clear().apply();
    }
    /**
     * Uses commit(), unlike the other setters' apply(), so the value is written to disk before
     * this method returns.
     */
    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putString(key, value).commit();
    }

    /**
     * A missing key yields the empty string, not null.
     */
    public static String getString(String key) {
        return getString(key, "");
    }
    public static String getString(String key, String defaultValue) {
        return getDefaultSharedPref().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getDefaultSharedPref().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getDefaultSharedPref().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getDefaultSharedPref().getLong(key, 0);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putLong(key, value).apply();
    }

    public static float getFloat(String key) {
        return getDefaultSharedPref().getFloat(key, 0);
    }

    public static void setFloat(String key, float value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putFloat(key, value).apply();
    }

    /**
     * Opened anew on each call. It depends on AppContextHolder.getContext() being set before any
     * accessor runs.
     */
    private static SharedPreferences getDefaultSharedPref() {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContextHolder.getContext());
    }
    /**
     * An empty prefix makes the key exactly "home_list_json".
     */
    public static String getHomeListJson() {
      return  getHomeListJson("");
    }



    public static void setHomeListJson(String json) {
      setHomeListJson("", json);
    }


    /**
     * Builds the same file name the framework uses for default preferences, so this store holds
     * the same keys as the helpers above but can be reached through a caller-supplied context.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }
    public static void setNewVersionUpdate() {
        String version ="1.20";
        SharedPrefUtil.setString(NEW_VERSION_UPDATE, version);
    }
    // True until setNewVersionUpdate() has stored the current version marker.
    public static boolean isNewVersionUpdate() {
        // Any other stored value counts as a new update, including the empty default, since the
        // comparison ignores only case.
        String version ="1.20";
        String oldVersion = SharedPrefUtil.getString(NEW_VERSION_UPDATE, "");
        return !oldVersion.equalsIgnoreCase(version);
    }


    /**
     * The prefix is appended to the key: prefix "_en" reads "home_list_json_en". When that key is
     * absent, the bundled json_data string resource is returned.
     */
    public static String getHomeListJson(String prefix) {
        return getString(HOME_LIST_JSON + prefix,
                AppContextHolder.getContext().getString(R.string.json_data));
    }

    public static void setHomeListJson(String prefix, String json) {
        setString(HOME_LIST_JSON + prefix, json);
    }

    /**
     * Reads "board_host" when present; after removeKey("board_host") the built-in default applies
     * again.
     */
    public static String getBoardHostName() {
        return getDefaultSharedPref()
                .getString("board_host", "https://app-backend.example:8081/");
    }

    /**
     * Builds the URL without reading preferences: the asset name is appended to a fixed path.
     */
    public static String getBoardImageUrl(String assets) {
       return "https://www.app-backend.example/uploads/boards/images/" + assets;
    }

    public static void removeKey(String key) {
        getDefaultSharedPref().edit().remove(key).apply();
    }

    public static String getAppHostName() {
        return getDefaultSharedPref()
                .getString("app_host", "https://app-backend.example/");
    }
}
