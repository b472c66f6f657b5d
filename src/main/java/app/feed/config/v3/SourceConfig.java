package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One source's settings: base url, include and exclude filters, sort fields for search and related
 * lists, and its categories.
 */
public class SourceConfig {

    public SourceConfig() {

    }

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
     * Stays null when the JSON has no categories key, so callers must check it before iterating.
     */
    @SerializedName("categories")
    public List<CategoryEntry> categories = null;

}
