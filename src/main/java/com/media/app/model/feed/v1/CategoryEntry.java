/*
 * Gson-mapped category for the first feed configuration format; it matches the v2 and v3
 * CategoryEntry classes except for its extra isLinear flag.
 */
package com.media.app.model.feed.v1;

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

    @SerializedName("isLinear")
    public boolean linear;

    @SerializedName("isEnabled")
    public boolean enabled;

}
