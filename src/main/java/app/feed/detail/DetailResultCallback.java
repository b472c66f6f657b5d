/*
 * Runs when the entry detail screen returns and scrolls the list back to the entry position saved
 * for this feed or category. The saved position is read from default shared preferences under a
 * key built from the id. The ad adapter then shifts it to count inserted ad rows. Finally the
 * saved position is reset to 0 through PrefsStore, so the next return starts at the top unless a
 * new position is stored.
 */
package app.feed.detail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.notify.PrefsStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.mopub.nativeads.MoPubRecyclerAdapter;

import java.util.Objects;

public final class DetailResultCallback implements ActivityResultCallback {
  private final EntryListFragment fragment;

  public DetailResultCallback(EntryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onActivityResult(Object obj) {
    EntryListFragment fragment = this.fragment;
    ActivityResult result = (ActivityResult) obj;
    final int position = fragment.requireArguments().getInt("position");
    // Restoring is skipped when the remote config flag selects the single-entry detail layout or
    // when the position argument is 2; the returned result object is never read.
    if (!FirebaseRemoteConfig.getInstance().getBoolean("is_single_entry_detail_layout") &&
      !Objects.equals(position, 2)) {
      final int feedId = fragment.requireArguments().getInt("feed_id", -1);
      final int categoryId = fragment.requireArguments().getInt("cat_id", -1);
      // A feed id wins over a category id. When both are missing (-1) or not positive, nothing
      // scrolls. Example: feed_id 12 reads key current_list_position_feed12, falling back to 0.
      if (feedId > 0) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
        int selectedPosition = prefs.getInt("current_list_position_feed" + feedId, 0);
        // The ad adapter turns a content position into its row index among ads and content. If it
        // throws or is null, the raw stored position is used as is.
        try {
          MoPubRecyclerAdapter adAdapter = fragment.adAdapter;
          if (adAdapter != null) {
            selectedPosition = adAdapter.getAdjustedPosition(selectedPosition);
          }
        } catch (Exception ignored) {
        }
        fragment.scrollToPosition(selectedPosition);
        PrefsStore.setFeedListPosition(fragment.requireContext(), feedId, 0);
      } else if (categoryId > 0) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
        int selectedPosition = prefs.getInt("current_list_position_cat" + categoryId, 0);
        try {
          MoPubRecyclerAdapter adAdapter = fragment.adAdapter;
          if (adAdapter != null) {
            selectedPosition = adAdapter.getAdjustedPosition(selectedPosition);
          }
        } catch (Exception ignored) {
        }
        fragment.scrollToPosition(selectedPosition);
        // Same reset as the feed branch, but for the category's stored position.
        PrefsStore.setCategoryListPosition(fragment.requireContext(), categoryId, 0);
      }
    }

  }
}
