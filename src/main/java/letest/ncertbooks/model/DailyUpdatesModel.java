/*
 * Holds one daily-update article read from JSON and formats its view count for display.
 */
package letest.ncertbooks.model;

import org.json.JSONObject;

import java.text.DecimalFormat;

public class DailyUpdatesModel {
    private Integer id;
    private String title, description, image, updated_at;
    private int view_count, category_id;

    /**
     * Every field is overwritten; keys missing from the JSON become 0 or an empty string rather
     * than null.
     */
    public void fill(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        description = json.optString("description");
        image = json.optString("image");
        updated_at = json.optString("updated_at");
        view_count = json.optInt("view_count");
        category_id = json.optInt("category_id");
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public int getViewCount() {
        return view_count;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getViewCountFormatted() {
        if (view_count < 1000) {
            return String.valueOf(view_count);
        }
        // The exponent counts groups of three digits. For 1234, log10 is 3.09, which divided by 3
        // gives 1, so 1.234 prints as 1.2K. For 1500000 the exponent is 2, giving 1.5M.
        int exponent = (int) (Math.log10(view_count) / 3);
        return new DecimalFormat("0.#").format(view_count / Math.pow(1000, exponent)) + "KMB".charAt(exponent - 1);
    }
}
