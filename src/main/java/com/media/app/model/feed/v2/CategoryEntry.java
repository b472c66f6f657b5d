/*
 * Gson-mapped category for the second feed configuration format, with an id, title, sort field,
 * numeric position and on/off switch.
 */
package com.media.app.model.feed.v2;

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
