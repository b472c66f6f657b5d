/*
 * Gson-mapped details of a video entry. Boolean flags mark the kind of stream, the misc and
 * b_token_src keys nest StreamFlags and StreamTokens, and string fields carry request headers, web
 * and EPG CSS query and remove rules, and catalogue metadata. Lists hold match strings, file ids,
 * direct StreamSource entries and SubtitleTrack entries.
 */
package app.stream.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoDetails {
    @SerializedName("is_live")
    public boolean isLive;
    @SerializedName("is_cache")
    public boolean isCache;
    @SerializedName("is_muv")
    public boolean isMuv;
    @SerializedName("is_web")
    public boolean isWeb;
    @SerializedName("is_web_css")
    public boolean isWebCss;
    @SerializedName("is_epg_css")
    public boolean isEpgCss;
    /**
     * The JSON key misc fills flags; it is null when the key is absent.
     */
    @SerializedName("misc")
    public StreamFlags flags;
    @SerializedName("b_token_src")
    public StreamTokens tokenSource;
    @SerializedName("referer")
    public String referer;
    @SerializedName("user_agent")
    public String userAgent;
    @SerializedName("mime_type")
    public String mimeType;
    @SerializedName("flussonic_id")
    public String flussonicId;
    @SerializedName("channel_tag")
    public String channelTag;
    @SerializedName("iframe_src")
    public String iframeSrc;
    @SerializedName("web_css_query")
    public String webCssQuery;
    @SerializedName("web_css_remove")
    public String webCssRemove;
    @SerializedName("epg_url")
    public String epgUrl;
    @SerializedName("epg_css_query")
    public String epgCssQuery;
    @SerializedName("epg_css_remove")
    public String epgCssRemove;
    @SerializedName("db_id")
    public String dbId;
    @SerializedName("rating")
    public String rating;
    @SerializedName("description")
    public String description;
    /**
     * The JSON keys posta and trela fill poster and trailer respectively.
     */
    @SerializedName("posta")
    public String poster;
    @SerializedName("thumb")
    public String thumbnail;
    @SerializedName("trela")
    public String trailer;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("source_url")
    public String sourceUrl;
    /**
     * Each list stays null when its key is absent, so callers must check for null before
     * iterating.
     */
    @SerializedName("source_contains")
    public List<String> sourceContains = null;
    @SerializedName("d_file_ids")
    public List<String> dFileIds = null;
    @SerializedName("direct_src")
    public List<StreamSource> directSources = null;
    @SerializedName("x_subtitle")
    public List<SubtitleTrack> subtitles = null;
}
