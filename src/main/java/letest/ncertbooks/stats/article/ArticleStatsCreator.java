/*
 * Adds one to an article's hit counter in shared preferences, under the key the model builds.
 */
package letest.ncertbooks.stats.article;

import android.content.Context;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class ArticleStatsCreator {
    public static void saveStatsData(Context context, ArticleStatsModel model) {
        SharedPrefUtil.setInt(model.getKey(), SharedPrefUtil.getInt(model.getKey()) + 1);
    }
}
