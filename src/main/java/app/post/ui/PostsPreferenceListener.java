package app.post.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

/**
 * While the banner is hidden for a moment (is_temporary_hide_banner), the banner ads are
 * destroyed; a second after it may show again, the banner is loaded again.
 */
public final class PostsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RelatedPostsFragment fragment;

    public PostsPreferenceListener(RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!"is_temporary_hide_banner".equals(key) || !fragment.isAdded()) return;
        if (PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.destroyAds();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(fragment::loadBannerAd, 1000L);
        }
    }
}
