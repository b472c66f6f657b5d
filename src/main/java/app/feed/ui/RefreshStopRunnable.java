/*
 * Delayed task that turns off the post list's pull-to-refresh spinner, doing nothing when the
 * layout is null.
 */
package app.feed.ui;

public final class RefreshStopRunnable implements Runnable {

    public final MubPostListFragment fragment;

    public RefreshStopRunnable(MubPostListFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        MubPostListFragment f = fragment;
        if (f.swipeRefreshLayout != null)
            f.swipeRefreshLayout.setRefreshing(false);
    }
}
