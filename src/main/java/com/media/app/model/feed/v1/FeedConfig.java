package com.media.app.model.feed.v1;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Feed configuration in the first format: version, base url, include and exclude filters, sort
 * fields for search and related lists, and categories.
 */
public class FeedConfig {

	public FeedConfig() {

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
	 * Stays null when the categories key is missing.
	 */
	@SerializedName("categories")
	public List<CategoryEntry> categories = null;

}
