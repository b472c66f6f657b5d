package app.feed.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Runnable that turns the swipe-refresh spinner off.
 */
public final class HideRefreshTask implements Runnable {
    public final MubListFragment fragment;

    public HideRefreshTask(MubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubListFragment fragment = this.fragment;
        SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
        // Does nothing while swipeRefresh is null.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
