/*
 * Gson-mapped holder for a DRM playback session: an auth key, a session JSON address, a license
 * address and a list of session JSON keys.
 */
package app.drm.session;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrmSession {

    public DrmSession() {

    }

    @SerializedName("vodAuthKey")
    public String vodAuthKey;

    @SerializedName("sessionJsonUrl")
    public String sessionJsonUrl;

    @SerializedName("licenseUrl")
    public String licenseUrl;

    @SerializedName("sessionJsonKeys")
    public List<String> sessionJsonKeys = null;

}
