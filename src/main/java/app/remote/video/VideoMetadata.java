/*
 * Gson target for a video description object; the @type key, which is not a valid Java name, maps
 * to type, and aggregateRating nests as RatingInfo. Only genre arrives as a list, null when
 * absent, while duration, datePublished and keywords stay unparsed strings.
 */
package app.remote.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoMetadata {

    @SerializedName("@type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;

    @SerializedName("url")
    public String url;

    @SerializedName("duration")
    public String duration;

    @SerializedName("contentRating")
    public String contentRating;

    @SerializedName("description")
    public String description;

    @SerializedName("datePublished")
    public String datePublished;

    @SerializedName("keywords")
    public String keywords;

    @SerializedName("genre")
    public List<String> genres = null;

    @SerializedName("aggregateRating")
    public RatingInfo aggregateRating;

}
