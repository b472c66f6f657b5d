/*
 * Pairs a URL with a CSS query string and a remove value, each filled by Gson from the key of the
 * same name.
 */
package app.config.feeds;

import com.google.gson.annotations.SerializedName;

public class CssRemoveRule {

    @SerializedName("url")
    public String url;

    @SerializedName("cssQuery")
    public String cssQuery;

    @SerializedName("remove")
    public String remove;
}
