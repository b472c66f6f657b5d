/*
 * Hides or restores the YouTube post screen's banner when the is_temporary_hide_banner preference
 * changes. A set flag hides the banner at once. A cleared flag posts a YoutubeBannerTask to the
 * main looper one second later, which checks the flag and the activity again before loading the
 * banner.
 */
package app.ui.video.postdetail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class YoutubeBannerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final VideoPostDetailYoutubeActivity activity;

    public YoutubeBannerPrefListener(VideoPostDetailYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, @Nullable String key) {
        VideoPostDetailYoutubeActivity activity = this.activity;
        Objects.requireNonNull(activity);
        List<String> keysToWatch = Arrays.asList(
                "is_temporary_hide_banner"
        );
        // Arrays.asList contains no null, so a null key, which the annotation permits, fails this
        // test and never reaches the switch, where a null string would throw.
        if (keysToWatch.contains(key)) {
            switch (key) {
                case "is_temporary_hide_banner":
                    // Hide the banner while the flag is set
                    if (PrefsStore.isTemporaryHideBanner(activity)) {
                        activity.hideBanner();
                    } else {
                        // Refresh the banner
                        new Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new YoutubeBannerTask(activity),
                                        TimeUnit.MILLISECONDS.toMillis(1000)
                                );
                    }
                    break;
            }
        }
    }
}
