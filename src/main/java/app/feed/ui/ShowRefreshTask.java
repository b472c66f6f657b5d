package app.feed.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Runnable that turns the swipe-refresh spinner on.
 */
public final class ShowRefreshTask implements Runnable {
    public final MubListFragment fragment;

    public ShowRefreshTask(MubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubListFragment fragment = this.fragment;
        SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
        // Does nothing while swipeRefresh is null.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }
}
