/*
 * Runnable posted to the main thread that opens the list fragment's pending menu item, but only
 * while that fragment is still added and not being removed.
 */
package app.feed.ui;

public final class DelayedLoadRunnable implements Runnable {
    public final MubPostListFragment owner;

    public DelayedLoadRunnable(MubPostListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MubPostListFragment owner = this.owner;
        if (!owner.isAdded() || owner.isRemoving()) return;
        owner.openMenuAction(owner.pendingMenuItem);
    }
}
