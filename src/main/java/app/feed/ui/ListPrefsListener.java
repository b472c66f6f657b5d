/*
 * Reacts to shared-preference changes on behalf of a MubVideoListFragment. A change to the toolbar
 * key scrolls the list back to the top. A change to the interstitial-closed key resumes whatever
 * the fragment left pending: an opened post bundle or a menu item. Nothing happens unless the
 * fragment is added, not detached and not being removed.
 */
package app.feed.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.notify.PrefsStore;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class ListPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MubVideoListFragment fragment;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        MubVideoListFragment fragment = this.fragment;
        String[] keys = {"toolbar_clicked", "on_interstitial_ad_closed"};
        // The contains check also rejects a null key, which matters because a switch on a null
        // String throws NullPointerException.
        if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(str)) {
            switch (str) {
                case "toolbar_clicked": {
                    RecyclerView recyclerView = fragment.list;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                }
                case "on_interstitial_ad_closed": {
                    Bundle pendingBundle = fragment.pendingBundle;
                    // A non-empty pending bundle wins over a pending menu item. Both posts use a
                    // zero delay, so the runnable runs on a later main-loop pass rather than
                    // inside this preference callback.
                    if (pendingBundle != null && !pendingBundle.isEmpty()) {
                        PrefsStore.setInterstitialClosed(fragment.requireContext(), true);
                        new Handler(Looper.getMainLooper()).postDelayed(new ReloadListRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(0));
                    } else if (fragment.pendingMenuItem != null) {
                        new Handler(Looper.getMainLooper()).postDelayed(new ReloadRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(0));
                    }
                    break;
                }
            }
        }
    }

    public ListPrefsListener(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }
}
