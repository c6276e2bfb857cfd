/*
 * Shares an article as its title, a newline, then a link built from the app host and the ids, as
 * in <host>article?id=5&cat_id=2.
 */
package letest.ncertbooks.utils;

import android.app.Activity;
import android.content.Context;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class DynamicUrlCreator {
    public DynamicUrlCreator(Context context) {
    }

    public void shareUpdatesArticleV1(Activity activity, Integer id, int catId, String title, boolean isShortLink) {
        SupportUtil.share(title + "\n" + SharedPrefUtil.getAppHostName() + "article?id=" + id + "&cat_id=" + catId, activity);
    }
}
