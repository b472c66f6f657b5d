/*
 * Opens the entry held in the list fragment's pending bundle, but only while the fragment is still
 * added and not being removed, since the task runs after a posted delay.
 */
package app.feed.detail;

public final class PendingBundleTask implements Runnable {
  private final EntryListFragment fragment;

  public PendingBundleTask(EntryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    EntryListFragment fragment = this.fragment;
    if (fragment.isAdded() && !fragment.isRemoving()) {
      fragment.openEntry(fragment.pendingBundle);
    }
  }
}
