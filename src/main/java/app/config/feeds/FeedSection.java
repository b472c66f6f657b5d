/*
 * One section of the default feed tree, holding an id, a name and its categories; the JSON key
 * native maps to nativeType because native is a Java keyword.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedSection {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("native")
    public String nativeType;

    @SerializedName("categories")
    public List<FeedCategory> categories = null;
}
