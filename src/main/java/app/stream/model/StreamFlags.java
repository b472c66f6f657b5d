/*
 * Gson-mapped on/off switches for a stream: full-screen banner, the hidden full-screen, rewarded
 * and download buttons, and a premium mark.
 */
package app.stream.model;

import com.google.gson.annotations.SerializedName;

public class StreamFlags {
    @SerializedName("show_fullscreen_banner")
    public boolean showFullscreenBanner;
    @SerializedName("hide_fullscreen_button")
    public boolean hideFullscreenButton;
    @SerializedName("hide_rewarded_button")
    public boolean hideRewardedButton;
    @SerializedName("hide_download_button")
    public boolean hideDownloadButton;
    @SerializedName("premium")
    public boolean premium;
}
