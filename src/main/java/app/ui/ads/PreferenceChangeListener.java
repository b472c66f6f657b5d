/*
 * Reacts only to changes of the "is_temporary_hide_banner" preference. When the flag reads true,
 * the banner ads are destroyed at once. When it reads false, ReloadDelayedRunnable is posted to
 * the main thread to reload the banner later.
 */
package app.ui.ads;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.notify.PrefsStore;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final RelatedPostsFragment2 viewModel;

    public PreferenceChangeListener(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        final List<String> keys = Arrays.asList(new String[]{
                "is_temporary_hide_banner"
        });
        if (keys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                if (PrefsStore.isTemporaryHideBanner(viewModel.requireContext())) {
                    viewModel.destroyBannerAds();
                } else {
                    // The delay is 1000 ms; ReloadDelayedRunnable checks the flag and fragment
                    // state again when it runs, because either may change within that second.
                    new Handler(Looper.getMainLooper()).postDelayed(new ReloadDelayedRunnable(viewModel), TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }
}
