/*
 * Treats two preference keys as signals of interstitial ad events for the fullscreen YouTube
 * screen. A change to the opened key pauses the player if it is playing. A change to the closed
 * key, while the activity's adShown flag is set, posts an ActivityCloseTask to the main looper 50
 * ms later to finish the screen.
 */
package app.ui.youtube.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubePlayer;

import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class YoutubeAdPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final YoutubeFullscreenActivity activity;

    public YoutubeAdPrefListener(YoutubeFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, @Nullable String key) {
        YoutubeFullscreenActivity activity = this.activity;
        Objects.requireNonNull(activity);
        List<String> keysToWatch = Arrays.asList(
                "on_interstitial_ad_opened",
                "on_interstitial_ad_closed"
        );
        // A null key is not in the list, so it never reaches the switch, where a null string would
        // throw.
        if (keysToWatch.contains(key)) {
            switch (key) {
                case "on_interstitial_ad_opened":
                    YouTubePlayer player = activity.player;
                    // With no player set there is nothing to pause, and a player that is not
                    // playing is left as it is.
                    if (player != null) {
                        boolean playing = player.isPlaying();
                        // Pause the playback while the ad is open
                        if (playing) {
                            activity.player.pause();
                        }
                    }
                    break;

                case "on_interstitial_ad_closed":
                    // Without adShown set, closing the ad leaves the screen open.
                    if (activity.adShown) {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new ActivityCloseTask(activity),
                                TimeUnit.MILLISECONDS.toMillis(50)
                        );
                    }
                    break;
            }
        }
    }
}
