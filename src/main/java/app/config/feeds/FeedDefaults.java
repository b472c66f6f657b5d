/*
 * Root of the default feed tree: a version string and its list of feed sections, null if absent.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedDefaults {

    @SerializedName("version")
    public String version;

    @SerializedName("defaultsFeeds")
    public List<FeedSection> defaultsFeeds = null;

}
