/*
 * Background step that loads the pager's page ids and hands them to PagerUpdateTask on the UI
 * thread. The hand-off is skipped when the fragment is no longer added or its activity is
 * finishing. Any failure while loading or posting is swallowed.
 */
package app.feed.detail;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class PositionRestoreTask implements Runnable {
  private final EntryPagerFragment.PageIdsLoader holder;
  private final EntryPagerFragment fragment;

  public PositionRestoreTask(EntryPagerFragment.PageIdsLoader holder, EntryPagerFragment fragment) {
    this.holder = holder;
    this.fragment = fragment;
  }

  @Override public final void run() {
    EntryPagerFragment.PageIdsLoader pageIdsLoader = this.holder;
    Fragment ref = this.fragment;
    Objects.requireNonNull(pageIdsLoader);

    try {
      int[] pageIds = pageIdsLoader.loadFeedIds();
      // Checked after the load, because the fragment may have been detached while the ids were
      // being read.
      if (ref.isAdded() && !ref.requireActivity().isFinishing()) {
        ref.requireActivity()
          .runOnUiThread(new PagerUpdateTask(pageIdsLoader, pageIds));
      }

    } catch (Exception ignored) {
    }
  }
}
