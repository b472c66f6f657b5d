/*
 * Groups feed items under a title and an expanded flag; feeds stays null when the JSON omits that
 * key.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedCategory {

    @SerializedName("title")
    public String title;

    @SerializedName("isExpanded")
    public boolean expanded;

    @SerializedName("feeds")
    public List<FeedItem> feeds = null;
}
