/*
 * Describes one feed entry parsed by Gson: a display name, web and feed URLs, an id string and a
 * sort key, plus seven boolean switches. Each switch is read from an is-prefixed key, so JSON
 * isFetch lands in fetch, and a switch missing from the JSON stays false.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

public class FeedItem {

    @SerializedName("name")
    public String name;

    @SerializedName("web")
    public String web;

    @SerializedName("url")
    public String url;

    @SerializedName("googleBlogId")
    public String googleBlogId;

    @SerializedName("orderBy")
    public String orderBy;

    @SerializedName("isFetch")
    public boolean fetch;

    @SerializedName("isNotify")
    public boolean notify;

    @SerializedName("isJson")
    public boolean json;

    @SerializedName("isSearch")
    public boolean search;

    @SerializedName("isShowInHome")
    public boolean showInHome;

    @SerializedName("isVisitWeb")
    public boolean visitWeb;

    @SerializedName("isBruteForce")
    public boolean bruteForce;
}
