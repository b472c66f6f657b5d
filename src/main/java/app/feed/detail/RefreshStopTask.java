/*
 * Hides the list's pull-to-refresh spinner, doing nothing when the swipe refresh view is not set.
 */
package app.feed.detail;

public final class RefreshStopTask implements Runnable {
  private final EntryListFragment fragment;

  public RefreshStopTask(EntryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    EntryListFragment fragment = this.fragment;
    if (fragment.swipeRefresh != null) {
      fragment.swipeRefresh.setRefreshing(false);
    }
  }
}
