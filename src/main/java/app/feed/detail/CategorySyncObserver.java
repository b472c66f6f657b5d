package app.feed.detail;

import app.notify.PrefsStore;

import java.util.List;
import java.util.Objects;

public final class CategorySyncObserver implements b.r.s {
  private final EntryListFragment fragment;
  private final int categoryId;

  public CategorySyncObserver(EntryListFragment fragment, int categoryId) {
    this.fragment = fragment;
    this.categoryId = categoryId;
  }

  @Override public final void a(Object obj) {
    EntryListFragment fragment = this.fragment;
    int categoryId = this.categoryId;
    List<b.i0.r> workStatuses = (List<b.i0.r>) obj;
    Objects.requireNonNull(fragment);
    // Only the first status in the list is examined. A null or empty list is ignored.
    if (workStatuses != null && !workStatuses.isEmpty()) {
      b.i0.r workStatus = workStatuses.get(0);
      if (!workStatus.b.a()) {
        // The refresh task is posted 150 ms later, and only when swipeRefresh exists and its e
        // flag is unset.
        if (fragment.swipeRefresh != null && !fragment.swipeRefresh.e) {
          fragment.swipeRefresh.postOnAnimationDelayed(new RefreshTask(fragment), 150L);
        }
      } else {
        // Otherwise the category is marked synced, using the activity as context, and the scroll
        // state is saved.
        PrefsStore.setCategoryRefreshed(fragment.requireActivity(), categoryId, true);
        fragment.saveScrollState();
      }
    }

  }
}
