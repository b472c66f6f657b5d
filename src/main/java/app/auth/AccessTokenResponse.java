/*
 * Holds a token endpoint reply that Gson fills by matching each snake_case JSON key to its
 * camelCase field.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResponse{

	@SerializedName("access_token")
	public String accessToken;

	@SerializedName("expires_in")
	public int expiresIn;

	@SerializedName("scope")
	public String scope;

	@SerializedName("token_type")
	public String tokenType;

	@SerializedName("id_token")
	public String idToken;
}
