package app.stream.model;

import com.google.gson.annotations.SerializedName;

/**
 * One playable source: address, MIME type, quality label, and an optional DRM scheme with its
 * license address.
 */
public class StreamSource {
    @SerializedName("url")
    public String url;
    @SerializedName("mime_type")
    public String mimeType;
    @SerializedName("quality")
    public String quality;
    @SerializedName("drm_scheme")
    public String drmScheme;
    @SerializedName("drm_license_url")
    public String drmLicenseUrl;
}
