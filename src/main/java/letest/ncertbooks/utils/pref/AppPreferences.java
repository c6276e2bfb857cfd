/*
 * Reads and writes app settings in shared preferences, and builds the API base URL from the stored
 * app host.
 */
package letest.ncertbooks.utils.pref;

import android.content.Context;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class AppPreferences {
    private static final String WEB_FONT_SIZE = "web_font_size";

    public static String getBaseUrl(Context context) {
        // The host is expected to end in a slash, so "api/v7/" and then paths such as
        // "daily-update/5" join cleanly.
        return SharedPrefUtil.getAppHostName() + "api/v7/";
    }

    public static boolean isDayMode(Context context) {
        return SharedPrefUtil.getSharedPreference(context).getBoolean("day_mode", true);
    }

    public static int getWebFontSize(Context context) {
        return SharedPrefUtil.getSharedPreference(context).getInt(WEB_FONT_SIZE, 100);
    }

    public static void setWebFontSize(Context context, int fontSize) {
        SharedPrefUtil.getSharedPreference(context).edit().putInt(WEB_FONT_SIZE, fontSize).apply();
    }
}
