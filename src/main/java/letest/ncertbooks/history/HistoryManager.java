/*
 * Records read articles in shared preferences as a JSON array, putting the latest article first
 * and removing its earlier entry. One instance is shared and created on first use.
 */
package letest.ncertbooks.history;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import letest.ncertbooks.model.DailyUpdatesModel;
import letest.ncertbooks.result.utils.SharedPrefUtil;

/** The articles read, newest first, one entry an article, kept as JSON under "history". */
public class HistoryManager {
    public static final String HISTORY = "history";
    private static HistoryManager instance;

    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public void addToHistory(DailyUpdatesModel model, int catId) {
        try {
            JSONArray old = new JSONArray(SharedPrefUtil.getString(HISTORY, "[]"));
            // Example: stored [{"id":6}] and article 5 in category 2 give
            // [{"id":5,"cat_id":2,"title":...},{"id":6}]; reading 6 again moves it back to the
            // front.
            JSONArray history = new JSONArray().put(new JSONObject().put("id", model.getId())
                    .put("cat_id", catId).put("title", model.getTitle()));
            for (int i = 0; i < old.length(); i++) {
                if (old.getJSONObject(i).getInt("id") != model.getId()) {
                    history.put(old.get(i));
                }
            }
            SharedPrefUtil.setString(HISTORY, history.toString());
        } catch (JSONException e) {
            Log.e("HistoryManager", "Unreadable history", e);
        }
    }
}
