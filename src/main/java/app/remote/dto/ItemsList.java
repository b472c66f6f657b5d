/*
 * Wraps a JSON items array as a list of strings, null when absent.
 */
package app.remote.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsList {

    @SerializedName("items")
    public List<String> items = null ;
}
