/*
 * Listens for the temporary-hide-banner preference on the YouTube post screen. Setting it hides
 * the banner immediately; clearing it posts a WpYoutubePostDetailBannerRefresher to the main
 * thread, to run one second later.
 */
package app.player;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.WpPostDetailYoutubeActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class WpYoutubePostDetailPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final WpPostDetailYoutubeActivity activity;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this single key is handled, and every other preference change is ignored.
        if (Arrays.asList("is_temporary_hide_banner").contains(key) && "is_temporary_hide_banner".equals(key)) {
            if (PrefsStore.isTemporaryHideBanner(this.activity)) {
                this.activity.hideBanner();
            } else {
                // After 1000 ms the refresher reads the flag again, so a quick switch back on
                // keeps the banner hidden.
                new Handler(Looper.getMainLooper()).postDelayed(new WpYoutubePostDetailBannerRefresher(this.activity), TimeUnit.MILLISECONDS.toMillis(1000L));
            }
        }
    }

    public WpYoutubePostDetailPrefsListener(WpPostDetailYoutubeActivity wpPostDetailYoutubeActivity) {
        this.activity = wpPostDetailYoutubeActivity;
    }
}
