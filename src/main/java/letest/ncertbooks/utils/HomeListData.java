/*
 * Turns the stored home list JSON into nested maps keyed by numeric ids.
 */
package letest.ncertbooks.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class HomeListData {

    /** The home list JSON as id -> (child id -> title), in order. */
    public static HashMap<Integer, LinkedHashMap<Integer, String>> getHomeAllData() {
        HashMap<Integer, LinkedHashMap<Integer, String>> data = new HashMap<>();
        try {
            JSONObject json = new JSONObject(SharedPrefUtil.getHomeListJson());
            // Each top-level key must be an integer string that maps to an object of
            // integer-string keys and titles; {"3":{"7":"A","2":"B"}} gives {3={7=A, 2=B}}.
            for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject children = json.getJSONObject(id);
                LinkedHashMap<Integer, String> titles = new LinkedHashMap<>();
                for (Iterator<String> childIds = children.keys(); childIds.hasNext(); ) {
                    String childId = childIds.next();
                    titles.put(Integer.valueOf(childId), children.getString(childId));
                }
                data.put(Integer.valueOf(id), titles);
            }
        } catch (JSONException e) {
            // Entries read before the error stay in the returned map, so bad JSON yields a partial
            // or empty map, never null.
            Log.e("HomeListData", "Unreadable home list", e);
        }
        return data;
    }
}
