/*
 * Stores fetched daily-update articles in an SQLite table of id and raw JSON text, and reads one
 * back into a DailyUpdatesModel. A write replaces any row with the same id, so fetching an article
 * again overwrites it. A read fills the model only when a row exists.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import letest.ncertbooks.model.DailyUpdatesModel;

/** Keeps each fetched article as its JSON, by id. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE daily_updates (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the given work and turns any exception into a logged error and a null result, so
     * callers cannot tell a failure from work that returned null.
     */
    public <T> T callDBFunction(Callable<T> function) {
        try {
            return function.call();
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Database call failed", e);
            return null;
        }
    }

    public void loadDailyUpdate(DailyUpdatesModel model, int id) throws Exception {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM daily_updates WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // With no stored row the model is left as it was; JSON that cannot be parsed throws a
            // JSONException out of this method.
            if (cursor.moveToFirst()) {
                model.fill(new JSONObject(cursor.getString(0)));
            }
        }
    }

    public void insertDailyUpdate(int id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        getWritableDatabase().insertWithOnConflict("daily_updates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
