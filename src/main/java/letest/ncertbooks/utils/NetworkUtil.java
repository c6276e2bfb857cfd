/*
 * Makes plain HTTP GET requests on a new thread and hands the outcome to a callback on the main
 * thread. fetchDailyUpdatesID builds the article URL on top of get and stores a good answer in the
 * database before it reports.
 */
package letest.ncertbooks.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import letest.ncertbooks.AppContextHolder;
import letest.ncertbooks.utils.pref.AppPreferences;

public class NetworkUtil {

    public interface OnCustomResponse {
        void onCustomResponse(boolean isSuccessful, String message);
    }

    public static void get(String url, OnCustomResponse callback) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean isSuccessful = false;
            String message;
            // The \A delimiter makes next() return the whole body at once; an empty body gives ""
            // because hasNext() is then false.
            try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                message = scanner.hasNext() ? scanner.next() : "";
                isSuccessful = true;
            } catch (IOException e) {
                message = e.toString();
            }
            // Copied into final locals because isSuccessful and message are reassigned above, and
            // a lambda may only capture effectively final variables.
            boolean success = isSuccessful;
            String answer = message;
            mainThread.post(() -> callback.onCustomResponse(success, answer));
        }).start();
    }

    public static void fetchDailyUpdatesID(Context context, int id, String statsData, OnCustomResponse callback) {
        get(AppPreferences.getBaseUrl(context) + "daily-update/" + id + "?stats=" + Uri.encode(statsData), (isSuccessful, body) -> {
            if (!isSuccessful) {
                callback.onCustomResponse(false, body);
                return;
            }
            try {
                // The row is stored under the id found in the body; a body without an integer id,
                // such as {}, is reported as a failure with the JSON error message.
                AppContextHolder.getInstance().getDatabaseHelper().insertDailyUpdate(new JSONObject(body).getInt("id"), body);
                callback.onCustomResponse(true, "");
            } catch (JSONException e) {
                callback.onCustomResponse(false, e.getMessage());
            }
        });
    }
}
