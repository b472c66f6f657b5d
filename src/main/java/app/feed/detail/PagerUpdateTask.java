/*
 * Runs on the UI thread after page ids have been loaded. It installs the ids in the pager adapter,
 * finds the page of the fragment's current entry, reports that page to the page listener and
 * attaches the adapter at that page. It does nothing when the fragment is gone or not added, or
 * when the id array is null or empty. Any exception is swallowed.
 */
package app.feed.detail;

import java.util.Objects;

public final class PagerUpdateTask implements Runnable {
  private final EntryPagerFragment.PageIdsLoader holder;
  private final int[] positions;

  public PagerUpdateTask(EntryPagerFragment.PageIdsLoader holder, int[] positions) {
    this.holder = holder;
    this.positions = positions;
  }

  @Override public final void run() {
    EntryPagerFragment.PageIdsLoader pageHolder = this.holder;
    int[] pageIds = this.positions;
    Objects.requireNonNull(pageHolder);

    try {
      EntryPagerFragment fragment = pageHolder.fragmentRef.get();
      int page = 0;
      if (fragment != null && fragment.isAdded()) {
        if (pageIds != null && pageIds.length != 0) {
          if (fragment.pagerAdapter != null) {
            fragment.pagerAdapter.pageIds = pageIds;
            final int id = fragment.entryId;
            // A nonzero entryId is searched linearly. Example: ids {5, 9, 7} with entryId 9 select
            // page 1, and an id missing from the list falls back to page 0.
            if (id != 0) {
              page = -1;
              if (pageIds.length > 0) {
                for (int i = 0; i < pageIds.length; i++) {
                  if (pageIds[i] == id) {
                    page = i;
                    break;
                  }
                }
              }
              if (page == -1) {
                page = 0;
              }
              // pageListener must be a PageChangeListener; otherwise the cast throws, the catch
              // ends the update, and the adapter is never reattached.
              if (fragment.pageListener != null) {
                ((PageChangeListener) fragment.pageListener).onPageChanged(page, pageIds.length);
              }
            } else {
              // With no entry chosen yet, the first id becomes the current entry and the pager
              // opens at page 0.
              fragment.entryId = pageIds[0];
              if (fragment.pageListener != null) {
                ((PageChangeListener) fragment.pageListener).onPageChanged(0, pageIds.length);
              }
            }

            // Setting the adapter again after replacing pageIds rebuilds the pager with the new
            // ids before jumping, without animation, to the chosen page.
            fragment.pager.setAdapter(fragment.pagerAdapter);
            fragment.pager.setCurrentItem(page, false);
          }
        }
      }
    } catch (Exception ignored) {
    }
  }
}
