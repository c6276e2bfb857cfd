/*
 * Keeps the running Application in a static field so code without a Context can reach it, and
 * builds the config manager and the database helper once per process. Every process start adds one
 * to the app-opens counter in shared preferences.
 */
package letest.ncertbooks;

import android.app.Application;

import com.adssdk.AdsSDK;
import com.config.ConfigManager;

import database.DatabaseHelper;
import letest.ncertbooks.result.utils.SharedPrefUtil;

/** The app's one Application, reached as McqApplication too. */
public class AppContextHolder extends Application {
    public static final String APP_OPENS = "app_opens";
    /**
     * Null until onCreate runs, so the static getters and isNetworkReady must not be called before
     * the Application is created.
     */
    private static AppContextHolder instance;
    private ConfigManager configManager;
    private DatabaseHelper databaseHelper;

    public static AppContextHolder getContext() {
        return instance;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static boolean isNetworkReady() {
        return instance.configManager.getNetworkMonitor().isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        configManager = new ConfigManager(this);
        databaseHelper = new DatabaseHelper(this);
        SharedPrefUtil.setInt(APP_OPENS, SharedPrefUtil.getInt(APP_OPENS) + 1);
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void onItemClicked() {
        AdsSDK.getInstance().showInterstitialAd();
    }
}
