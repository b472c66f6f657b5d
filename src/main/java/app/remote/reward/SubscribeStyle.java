/*
 * Same shape as RewardButton: title, text colour and background colour strings, and an is_show
 * flag.
 */
package app.remote.reward;

import com.google.gson.annotations.SerializedName;

public class SubscribeStyle{

	@SerializedName("title")
	public String title;

	@SerializedName("text_color")
	public String textColor;

	@SerializedName("bg_color")
	public String bgColor;

	@SerializedName("is_show")
	public boolean isShow;
}
