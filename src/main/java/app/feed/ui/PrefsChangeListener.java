/*
 * Watches shared preferences for two keys on behalf of MubPostListFragment. "toolbar_clicked"
 * scrolls its list back to the top. "on_interstitial_ad_closed" resumes what was waiting on the
 * interstitial: a pending post bundle first, else a pending menu item, by posting a runnable to
 * the main looper. Other keys, a null key, and a fragment that is detached or being removed are
 * ignored.
 */
package app.feed.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MubPostListFragment owner;

    public PrefsChangeListener(MubPostListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MubPostListFragment owner = this.owner;
        String[] keys = new String[]{"toolbar_clicked", "on_interstitial_ad_closed"};
        if (!owner.isAdded() || owner.isDetached() || owner.isRemoving()) return;
        if (!Arrays.asList(keys).contains(key)) return;
        if (key.equals("on_interstitial_ad_closed")) {
            if (owner.pendingBundle != null && !owner.pendingBundle.isEmpty()) {
                PrefsStore.setInterstitialClosed(owner.requireContext(), true);
                // A zero delay still defers the open until the current callback has returned.
                new Handler(Looper.getMainLooper()).postDelayed(new PendingPostOpener(owner), TimeUnit.MILLISECONDS.toMillis(0L));
                return;
            }
            if (owner.pendingMenuItem == null) return;
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedLoadRunnable(owner), TimeUnit.MILLISECONDS.toMillis(0L));
            return;
        }
        if (owner.recyclerView == null) return;
        owner.recyclerView.scrollToPosition(0);
    }
}
