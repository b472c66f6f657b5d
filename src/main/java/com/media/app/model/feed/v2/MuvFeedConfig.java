package com.media.app.model.feed.v2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has the same shape as the v1 FeedConfig, except that its categories use the v2 CategoryEntry,
 * which has no isLinear flag.
 */
public class MuvFeedConfig {

    public MuvFeedConfig() {

    }

    @SerializedName("version")
    public String version;

    @SerializedName("url")
    public String url;

    @SerializedName("exclude")
    public String exclude;

    @SerializedName("include")
    public String include;

    @SerializedName("searchOrderBy")
    public String searchOrderBy;

    @SerializedName("relatedOrderBy")
    public String relatedOrderBy;

    /**
     * Stays null when the categories key is missing, so callers must check it before iterating.
     */
    @SerializedName("categories")
    public List<CategoryEntry> categories = null;

}
