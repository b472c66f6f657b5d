/*
 * Carries the settings for getting a token, read by Gson under snake_case keys. Besides the token
 * and client fields it holds an endpoint URL, a JSON blob URL and a boolean flag, which stays
 * false when its key is missing.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public class TokenRequest {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("grant_type")
    public String grantType;

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("token_endpoint")
    public String tokenEndpoint;

    @SerializedName("token_json_blob_url")
    public String tokenJsonBlobUrl;

    @SerializedName("is_get_token_from_json_blob")
    public boolean isGetTokenFromJsonBlob;
}
