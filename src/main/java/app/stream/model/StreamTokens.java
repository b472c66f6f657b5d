package app.stream.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the b_token and b_source values mapped from the stream details.
 */
public class StreamTokens {
    @SerializedName("b_token")
    public String token;
    @SerializedName("b_source")
    public String source;
}
