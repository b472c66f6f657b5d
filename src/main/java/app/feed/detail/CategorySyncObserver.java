/*
 * Watches the WorkManager status list for a category sync and acts on its first entry. While that
 * work is still running, it posts a refresh task to show the spinner. Once the work has finished,
 * it marks the category as refreshed and saves the list's scroll state.
 */
package app.feed.detail;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.notify.PrefsStore;

import java.util.List;
import java.util.Objects;

public final class CategorySyncObserver implements Observer {
  private final EntryListFragment fragment;
  private final int categoryId;

  public CategorySyncObserver(EntryListFragment fragment, int categoryId) {
    this.fragment = fragment;
    this.categoryId = categoryId;
  }

  @Override public final void onChanged(Object obj) {
    EntryListFragment fragment = this.fragment;
    int categoryId = this.categoryId;
    List<WorkInfo> workStatuses = (List<WorkInfo>) obj;
    Objects.requireNonNull(fragment);
    // A null or empty status list means no work is known yet, so nothing changes.
    if (workStatuses != null && !workStatuses.isEmpty()) {
      WorkInfo workStatus = workStatuses.get(0);
      if (!workStatus.getState().isFinished()) {
        // Skipped while the spinner already shows, so repeated status updates do not stack more
        // posted refresh tasks; each post waits 150 ms and runs on an animation frame.
        if (fragment.swipeRefresh != null && !fragment.swipeRefresh.isRefreshing()) {
          fragment.swipeRefresh.postOnAnimationDelayed(new RefreshTask(fragment), 150L);
        }
      } else {
        PrefsStore.setCategoryRefreshed(fragment.requireActivity(), categoryId, true);
        fragment.saveScrollState();
      }
    }

  }
}
