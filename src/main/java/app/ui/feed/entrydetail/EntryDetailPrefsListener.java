/*
 * Closes the entry detail screen after an interstitial. When the on_interstitial_ad_closed
 * preference changes and the activity has already shown an interstitial, EntryDetailFinisher is
 * posted to the main thread.
 */
package app.ui.feed.entrydetail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.garnetec.app.ui.activities.feed.EntryDetailActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class EntryDetailPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EntryDetailActivity activity;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Close the screen shortly after the interstitial was dismissed, if requested
        if (Arrays.asList("on_interstitial_ad_closed").contains(key)
                && "on_interstitial_ad_closed".equals(key) && this.activity.interstitialShown) {
            // The finish runs on the UI thread 50 ms later, and the finisher skips it if the
            // activity is already finishing.
            new Handler(Looper.getMainLooper()).postDelayed(new EntryDetailFinisher(this.activity), TimeUnit.MILLISECONDS.toMillis(50L));
        }
    }

    public EntryDetailPrefsListener(EntryDetailActivity entryDetailActivity) {
        this.activity = entryDetailActivity;
    }
}
