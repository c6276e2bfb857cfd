/*
 * Builds the preference key under which one article's hits are counted.
 */
package letest.ncertbooks.stats.article;

public class ArticleStatsModel {
    private final int id, catId;
    private final String type;

    public ArticleStatsModel(int id, int catId, String type) {
        this.id = id;
        this.catId = catId;
        this.type = type;
    }

    public String getKey() {
        // Example: id 5, category 2 and type "content" give "stats_content_2_5".
        return "stats_" + type + "_" + catId + "_" + id;
    }
}
