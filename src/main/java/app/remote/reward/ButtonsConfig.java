/*
 * Groups the play, download and subscribe entries; each is a title with an is_show flag.
 */
package app.remote.reward;

import com.google.gson.annotations.SerializedName;

public class ButtonsConfig {

    @SerializedName("play")
    public PlayButton play;

    @SerializedName("download")
    public TitleToggle download;

    @SerializedName("subscribe")
    public SubscribeButton subscribe;

}
