/*
 * Gson-mapped category of a configured source, with its id, title, sort field, numeric position
 * and an on/off switch.
 */
package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

public class CategoryEntry {

    public CategoryEntry() {

    }

    @SerializedName("catId")
    public String categoryId;

    @SerializedName("title")
    public String title;

    @SerializedName("orderBy")
    public String orderBy;

    @SerializedName("order")
    public int order;

    @SerializedName("isEnabled")
    public boolean enabled;

}
