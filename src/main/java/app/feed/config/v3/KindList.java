package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the kinds array of a configuration object as KindEntry items.
 */
public class KindList {

    public KindList() {

    }

    @SerializedName("kinds")
    public List<KindEntry> kinds = null;

}
