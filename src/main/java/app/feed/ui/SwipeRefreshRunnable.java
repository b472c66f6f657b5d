/*
 * Posted runnable that turns on the list fragment's swipe-refresh spinner, skipping when the
 * layout is not set.
 */
package app.feed.ui;

public final class SwipeRefreshRunnable implements Runnable {
    public final MubPostListFragment owner;

    public SwipeRefreshRunnable(MubPostListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.swipeRefreshLayout == null) return;
        owner.swipeRefreshLayout.setRefreshing(true);
    }
}
