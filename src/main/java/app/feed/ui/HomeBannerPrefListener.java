/*
 * Watches the is_temporary_hide_banner preference for MubPostsFragment. When the flag is set, the
 * ads are released at once. When it is cleared, a CheckNetworkTask for the fragment is posted to
 * the main looper to run one second later.
 */
package app.feed.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HomeBannerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MubPostsFragment fragment;

    public HomeBannerPrefListener(MubPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MubPostsFragment f = fragment;
        List<String> keys = Arrays.asList("is_temporary_hide_banner");
        // Any other changed key is ignored. The list check and the equality check both match the
        // same single key.
        if (keys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                // destroy ads if _banned
                // load ads if  _not banned
                if (PrefsStore.isTemporaryHideBanner(f.requireContext())) {
                    f.releaseAds();
                } else {
                    // TimeUnit.MILLISECONDS.toMillis(1000L) is simply 1000 ms, so the task runs
                    // about one second after the flag is cleared.
                    new Handler(Looper.getMainLooper()).postDelayed(new CheckNetworkTask(f), TimeUnit.MILLISECONDS.toMillis(1000L));
                }
            }
        }
    }
}
