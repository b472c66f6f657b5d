package app.stream.model;

import com.google.gson.annotations.SerializedName;

/**
 * One subtitle track: file address, language name, language code and MIME type.
 */
public class SubtitleTrack {
    @SerializedName("sub_url")
    public String subUrl;
    @SerializedName("sub_language")
    public String subLanguage;
    @SerializedName("sub_language_code")
    public String subLanguageCode;
    @SerializedName("mime_type")
    public String mimeType;
}
