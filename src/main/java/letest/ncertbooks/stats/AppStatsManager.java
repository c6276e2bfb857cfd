/*
 * Reads per-article hit counters kept in shared preferences through one instance created on first
 * use.
 */
package letest.ncertbooks.stats;

import android.content.Context;

import letest.ncertbooks.result.utils.SharedPrefUtil;
import letest.ncertbooks.stats.article.ArticleStatsModel;

public class AppStatsManager {
    private static AppStatsManager instance;

    public static AppStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatsManager();
        }
        return instance;
    }

    public String getArticleStatsData(ArticleStatsModel model) {
        // A key that was never counted reads as 0, so the result is "0" rather than empty.
        return String.valueOf(SharedPrefUtil.getInt(model.getKey()));
    }
}
