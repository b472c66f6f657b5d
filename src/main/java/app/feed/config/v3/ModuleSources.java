package app.feed.config.v3;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the two module sections: a SourceConfig for the video_wordpress key and a KindList for
 * video_youtube.
 */
public class ModuleSources {

	public ModuleSources() {

	}

	@SerializedName("video_wordpress")
	public SourceConfig videoWordpress;

	@SerializedName("video_youtube")
	public KindList videoYoutube;

}
