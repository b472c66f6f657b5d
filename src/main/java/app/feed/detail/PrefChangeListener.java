/*
 * Listens for two shared preference keys on behalf of the entry list. A toolbar click scrolls the
 * list to the top, and a closed interstitial ad opens the entry whose bundle was held back.
 * Changes are acted on only while the fragment is added, attached and not being removed.
 */
package app.feed.detail;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  private final EntryListFragment fragment;

  public PrefChangeListener(EntryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    EntryListFragment fragment = this.fragment;
    String[] allowedKeys = {"toolbar_clicked", "on_interstitial_ad_closed"};
    if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
      if (Arrays.asList(allowedKeys).contains(key)) {
        switch (key) {
          case "toolbar_clicked":
            fragment.scrollToPosition(0);
            break;

          case "on_interstitial_ad_closed":
            // Only a non-empty pending bundle is opened. Posting to the main looper with zero
            // delay runs it after the current callback returns, and PendingBundleTask checks the
            // fragment state again at that point.
            if (fragment.pendingBundle != null && !fragment.pendingBundle.isEmpty()) {
              new Handler(Looper.getMainLooper())
                  .postDelayed(new PendingBundleTask(fragment),
                      TimeUnit.MILLISECONDS.toMillis(0));
            }
            break;

          default:
            break;
        }
      }
    }
  }
}
