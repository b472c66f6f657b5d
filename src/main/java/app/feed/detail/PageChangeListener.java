/*
 * Reacts when the entry pager shows a new page. It updates the activity subtitle with a position
 * counter, starts background loading of that entry's extras, and saves the entry through the
 * repository. It then stores the index as the list position for the current feed or category
 * through PrefsStore, the same store DetailResultCallback resets after scrolling back. The host
 * activity must be EntryDetailsActivity.
 */
package app.feed.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.notify.PrefsStore;
import app.ui.feed.entrydetail.EntryExtrasLoader;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PageChangeListener implements EntryPagerFragment.PageListener {
  private final EntryPagerFragment fragment;

  public PageChangeListener(EntryPagerFragment fragment) {
    this.fragment = fragment;
  }

  public final void onPageChanged(int index, int size) {
    EntryPagerFragment pagerFragment = this.fragment;
    EntryDetailsActivity activity = (EntryDetailsActivity) pagerFragment.requireActivity();
    if (activity.actionBar != null) {
      // The counter is 1-based. Example: index 2 of 10 shows 3/10, or 10/3 when the right-to-left
      // resource flag is set; nothing is shown when size is 0.
      int pos = index + 1;
      if (pos > 0 && size > 0) {
        boolean rtl = false;
        try {
          rtl = activity.getResources().getBoolean(R.bool.is_right_to_left);
        } catch (Exception ignored) {
        }
        try {
          if (rtl) {
            activity.subTitle =
                String.format(Locale.getDefault(), "%d%s%d", size, "/", pos);
          } else {
            activity.subTitle =
                String.format(Locale.getDefault(), "%d%s%d", pos, "/", size);
          }
        } catch (Exception ignored) {
          // If formatting with the default locale fails, the left-to-right form is formatted with
          // US digits instead.
          activity.subTitle =
              String.format(Locale.US, "%d%s%d", pos, "/", size);
        }
        activity.actionBar.setSubtitle(activity.subTitle);
      }
    }

    if (pagerFragment.pagerAdapter != null) {
      // index must lie within pageIds, or this lookup throws out of the listener.
      int entryId = pagerFragment.pagerAdapter.pageIds[index];
      EntryDetailsActivity detailsActivity = (EntryDetailsActivity) pagerFragment.requireActivity();
      if (detailsActivity.executors != null) {
        // Extras are loaded only when the activity's executors exist.
        detailsActivity.executors.diskIO.execute(new EntryExtrasLoader(detailsActivity, entryId));
      }
      Context appCtx = pagerFragment.requireActivity().getApplicationContext();
      Executors.newSingleThreadExecutor();
      ExecutorService executor = Executors.newFixedThreadPool(3);
      new Handler(Looper.getMainLooper());
      // The prefetch runs on a pool created for this one task and shut down at once, so its
      // threads end after the task finishes.
      executor.execute(new ItemPrefetchTask(appCtx, entryId));
      executor.shutdown();
    }

    // A positive feed id selects the feed position; otherwise the category id is used, even when
    // it is not positive.
    if (pagerFragment.feedId > 0) {
      PrefsStore.setFeedListPosition(pagerFragment.requireActivity(), pagerFragment.feedId, index);
    } else {
      PrefsStore.setCategoryListPosition(pagerFragment.requireActivity(), pagerFragment.catId, index);
    }
  }
}
