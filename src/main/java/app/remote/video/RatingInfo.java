/*
 * Holds the ratingValue number of an aggregate rating as a float.
 */
package app.remote.video;

import com.google.gson.annotations.SerializedName;

public class RatingInfo{

	@SerializedName("ratingValue")
	public float ratingValue;
}
