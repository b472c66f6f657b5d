/*
 * Pairs an id with a key string, both read by Gson.
 */
package app.config.secrets;

import com.google.gson.annotations.SerializedName;

public class SecretKey {

    @SerializedName("id")
    public String id;

    @SerializedName("key")
    public String key;
}
