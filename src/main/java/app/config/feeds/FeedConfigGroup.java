/*
 * Bundles the list of CSS remove rules read from bruteFeeds with an entry count and an enabled
 * flag read from isEnabled.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedConfigGroup {

    @SerializedName("bruteFeeds")
    public List<CssRemoveRule> bruteFeeds = null;

    @SerializedName("numEntries")
    public int numEntries;

    @SerializedName("isEnabled")
    public boolean enabled;
}
