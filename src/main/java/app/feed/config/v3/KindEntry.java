package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped content kind, with an id, a title, a numeric position and an on/off switch.
 */
public class KindEntry {

    public KindEntry() {

    }

    @SerializedName("kindId")
    public String kindId;

    @SerializedName("title")
    public String title;

    @SerializedName("order")
    public int order;

    @SerializedName("isEnabled")
    public boolean enabled;

}
