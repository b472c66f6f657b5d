package app.stream.model;

import com.google.gson.annotations.SerializedName;

/**
 * A titled video with a duration string, a direct stream_url, and a VideoDetails block read from
 * x_data.
 */
public class VideoEntry {
    @SerializedName("title")
    public String title;
    @SerializedName("duration")
    public String duration;
    @SerializedName("x_data")
    public VideoDetails details;
    @SerializedName("stream_url")
    public String streamUrl;
}
