/*
 * Watches the temporary-hide-banner preference for a RelatedPostsFragment2. When the preference
 * turns on, its ads are cleared at once. When it turns off, DelayedBannerRunnable is posted one
 * second later, and that runnable checks the preference again before it shows the banner.
 */
package app.muv.posts;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchBannerPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RelatedPostsFragment2 fragment;

    public SearchBannerPrefsListener(RelatedPostsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        List<String> dKeys = Arrays.asList(new String[]{ "is_temporary_hide_banner" });
        // contains returns false for a null key, so a null key also returns early here.
        if (!dKeys.contains(key)) {
            return;
        }
        if ("is_temporary_hide_banner".equals(key)) {
            if (PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
                fragment.clearAds();
            } else {
                // TimeUnit.MILLISECONDS.toMillis(1000) returns 1000 unchanged, so the delay is one
                // second.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedBannerRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(1000));
            }
        }
    }
}
