/*
 * Holds secret key entries, a token URL parameter and a refresh delay in milliseconds that stays
 * 1000 when the JSON omits it.
 */
package app.config.secrets;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecretConfig {

    @SerializedName("secretKeys")
    public List<SecretKey> secretKeys = null;

    @SerializedName("tokenUrlParameter")
    public String tokenUrlParameter;

    @SerializedName("refreshDelayMillis")
    public long refreshDelayMillis = 1000;
}
