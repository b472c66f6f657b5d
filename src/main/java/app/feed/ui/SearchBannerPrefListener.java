/*
 * Watches the is_temporary_hide_banner preference for RelatedPostsFragment. When the flag is set,
 * the ads are destroyed immediately. When it is cleared, a BannerRecheckRunnable is posted to the
 * main looper one second later.
 */
package app.feed.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchBannerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RelatedPostsFragment fragment;

    public SearchBannerPrefListener(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        RelatedPostsFragment f = fragment;
        List<String> keys = Arrays.asList("is_temporary_hide_banner");
        // Any other changed key is ignored.
        if (keys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                // destroy ads if _banned
                // load ads if  _not banned
                if (PrefsStore.isTemporaryHideBanner(f.requireContext())) {
                    f.destroyAds();
                } else {
                    // The delay is 1000 ms. BannerRecheckRunnable then checks attachment and the
                    // flag again before loading ads, so the flag set back within that second
                    // cancels the load.
                    new Handler(Looper.getMainLooper()).postDelayed(new BannerRecheckRunnable(f), TimeUnit.MILLISECONDS.toMillis(1000L));
                }
            }
        }
    }
}
