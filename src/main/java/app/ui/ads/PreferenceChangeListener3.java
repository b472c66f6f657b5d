/*
 * Watches shared preferences on behalf of the fragment and reacts only to the
 * "is_temporary_hide_banner" key. When that flag now reads true, the fragment's ads are destroyed
 * at once; when it reads false, a ReloadIfVisibleRunnable for the same fragment is posted to the
 * main looper one second later.
 */
package app.ui.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.notify.PrefsStore;

public final class PreferenceChangeListener3 implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RelatedPostsFragment fragment;

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
        final RelatedPostsFragment fragment = this.fragment;
        // Any other key falls through with no effect.
        if (Arrays.asList("is_temporary_hide_banner").contains(s)) {
            if ("is_temporary_hide_banner".equals(s)) {
                if (PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
                    fragment.destroyAds();
                }
                else {
                    new Handler(Looper.getMainLooper()).postDelayed(new ReloadIfVisibleRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(1000L));
                }
            }
        }
    }

    public PreferenceChangeListener3(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
