/*
 * Holds the title, message, button label, link and package name for a dialog, plus a cancelable
 * flag and a version code, all read from snake_case keys.
 */
package app.remote.dto;

import com.google.gson.annotations.SerializedName;

public class PromoDialog {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("cta_button")
    public String ctaButton;

    @SerializedName("url")
    public String url;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("is_cancelable")
    public boolean cancelable;

    @SerializedName("version_code")
    public int versionCode;
}
