/*
 * Handles two preference keys on behalf of a MuvListFragment. A toolbar click scrolls its list
 * back to the top. The interstitial-closed signal resumes whatever was waiting for the ad to
 * close: a pending bundle comes first, otherwise a pending menu item.
 */
package app.muv.posts;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class HomePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MuvListFragment fragment;

    public HomePrefsListener(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String[] keys = {"toolbar_clicked", "on_interstitial_ad_closed"};
        // The lifecycle checks drop events for a fragment that is not usable, which also means
        // requireContext below will not throw; unrelated keys are dropped as well.
        if (!fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()
                || !Arrays.asList(keys).contains(key)) {
            return;
        }
        switch (key) {
            case "toolbar_clicked":
                if (fragment.recyclerView != null) {
                    fragment.recyclerView.scrollToPosition(0);
                }
                break;
            case "on_interstitial_ad_closed":
                // An empty bundle counts as nothing pending, so the menu-item branch is tried
                // next.
                if (fragment.pendingBundle != null && !fragment.pendingBundle.isEmpty()) {
                    PrefsStore.setInterstitialClosed(fragment.requireContext(), true);
                    // The closed flag is stored before the open task is posted; a zero delay still
                    // runs that task on a later main-looper turn, after this listener returns.
                    new Handler(Looper.getMainLooper()).postDelayed(new PendingOpenTask(fragment), TimeUnit.MILLISECONDS.toMillis(0));
                } else if (fragment.pendingMenuItem != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FragmentRefreshTask(fragment), TimeUnit.MILLISECONDS.toMillis(0));
                }
                break;
        }
    }
}
