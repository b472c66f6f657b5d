/*
 * Reacts to shared-preference writes that are used as signals. A toolbar-click key scrolls the
 * fragment's list back to the top. An interstitial-closed key resumes the action that was put off
 * while the ad was showing. That deferred work is posted to the main looper as ShareVideoTask or
 * SearchOpenTask, and both check again that the fragment is still attached.
 */
package app.video.list;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final VideoListFragment fragment;

    public PreferenceChangeListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        VideoListFragment fragment = this.fragment;
        String[] keysArrs = new String[] {
                "toolbar_clicked",
                "on_interstitial_ad_closed"
        };

        // Signals are ignored while the fragment is detached or being removed, because its views
        // and activity may already be gone.
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (!Arrays.asList(keysArrs).contains(key)) {
            return;
        }

        switch (key) {
            case "toolbar_clicked":
                if (fragment.recyclerView != null) {
                    fragment.recyclerView.scrollToPosition(0);
                }
                break;
            case "on_interstitial_ad_closed":
                // A pending share takes priority over a pending menu item, and with neither set
                // nothing runs. A zero delay still defers the task to a later main-thread message.
                if (fragment.pendingShareBundle != null && !fragment.pendingShareBundle.isEmpty()) {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new ShareVideoTask(fragment), TimeUnit.MILLISECONDS.toMillis(0L));
                } else if (fragment.pendingMenuItem != null) {
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new SearchOpenTask(fragment), TimeUnit.MILLISECONDS.toMillis(0L));
                }
                break;
        }
    }
}
