/*
 * A Runnable that opens the fragment's pendingBundle post, but only while the fragment is still
 * added and is not being removed.
 */
package app.feed.ui;

public final class PendingPostOpener implements Runnable {
    public final MubPostListFragment fragment;

    public PendingPostOpener(final MubPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded() && !fragment.isRemoving()) {
            fragment.openPost(fragment.pendingBundle);
        }
    }
}
