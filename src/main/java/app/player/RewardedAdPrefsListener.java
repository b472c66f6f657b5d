/*
 * Pauses the player while a rewarded ad is showing and resumes it afterwards, by watching two
 * shared-preference keys; every other key is ignored.
 */
package app.player;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public final class RewardedAdPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final VideoPlayerActivity activity;

    public RewardedAdPrefsListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        List<String> prefs = Arrays.asList(
                "on_rewarded_ad_opened",
                "on_rewarded_ad_closed"
        );
        // The contains check also keeps a null key out of the string switch, where it would throw.
        // Android passes a null key when preferences are cleared.
        if (prefs.contains(key)) {
            switch (key) {
                case "on_rewarded_ad_closed": {
                    // Both branches set the activity field even when no player exists yet.
                    activity.playWhenReady = true;
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(true);
                    }
                    break;
                }
                case "on_rewarded_ad_opened": {
                    activity.playWhenReady = false;
                    if (activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                    }
                    break;
                }
            }
        }
    }
}
