/*
 * Reads the list JSON: the buttons key holds the styled subscribe and reward buttons, while
 * list_items holds plain title-and-show entries, alongside three texts and an enable flag.
 */
package app.remote.reward;

import com.google.gson.annotations.SerializedName;

public class ListConfig {

    @SerializedName("buttons")
    public RewardConfig buttons;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("list_items")
    public ButtonsConfig listItems;

    @SerializedName("message_unlocked")
    public String messageUnlocked;

    @SerializedName("is_enable")
    public boolean isEnable;
}
