/*
 * Pairs the styled subscribe entry with the reward button entry.
 */
package app.remote.reward;

import com.google.gson.annotations.SerializedName;

public class RewardConfig {

    @SerializedName("subscribe")
    public SubscribeStyle subscribe;

    @SerializedName("reward")
    public RewardButton reward;
}
