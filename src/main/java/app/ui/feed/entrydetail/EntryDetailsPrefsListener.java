/*
 * Handles two preferences for the entry details screen. Setting the temporary-hide-banner flag
 * destroys the banners, and clearing it reloads a banner one second later. A change to
 * on_interstitial_ad_closed finishes the screen after 50 ms if an interstitial has been shown;
 * every other key is ignored.
 */
package app.ui.feed.entrydetail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class EntryDetailsPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EntryDetailsActivity activity;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (Arrays.asList("is_temporary_hide_banner", "on_interstitial_ad_closed").contains(key)) {
            if (!key.equals("is_temporary_hide_banner")) {
                // If interstitialShown is false, a change to on_interstitial_ad_closed does
                // nothing.
                if (key.equals("on_interstitial_ad_closed") && this.activity.interstitialShown) {
                    new Handler(Looper.getMainLooper()).postDelayed(new EntryDetailsFinisher(this.activity), TimeUnit.MILLISECONDS.toMillis(50L));
                }
            } else if (PrefsStore.isTemporaryHideBanner(this.activity)) {
                // The banners are destroyed at once. The reload path goes through
                // EntryDetailsBannerRefresher, which checks the flag again before loading.
                this.activity.destroyBanners();
            } else {
                // Show the banner again once the temporary hide is over
                new Handler(Looper.getMainLooper()).postDelayed(new EntryDetailsBannerRefresher(this.activity), TimeUnit.MILLISECONDS.toMillis(1000L));
            }
        }
    }

    public EntryDetailsPrefsListener(EntryDetailsActivity entryDetailsActivity) {
        this.activity = entryDetailsActivity;
    }
}
