/*
 * A title with an is_show flag, which is false when omitted.
 */
package app.remote.reward;

import com.google.gson.annotations.SerializedName;

public class PlayButton{

	@SerializedName("title")
	public String title;

	@SerializedName("is_show")
	public boolean isShow;
}
