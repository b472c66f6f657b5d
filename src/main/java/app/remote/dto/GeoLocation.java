/*
 * Filled by Gson from a JSON object whose keys match the field names exactly; a missing string
 * stays null and a missing coordinate stays 0.
 */
package app.remote.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Represents geographic and timezone information.
 */
public class GeoLocation {

    @SerializedName("query")
    public String query;

    @SerializedName("status")
    public String status;

    @SerializedName("country")
    public String country;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("city")
    public String city;

    @SerializedName("currency")
    public String currency;

    @SerializedName("timezone")
    public String timezone;

    @SerializedName("isp")
    public String isp;

    /**
     * Latitude and longitude are parsed as float, which keeps only about seven significant digits.
     */
    @SerializedName("lat")
    public float lat;

    @SerializedName("lon")
    public float lon;
}
