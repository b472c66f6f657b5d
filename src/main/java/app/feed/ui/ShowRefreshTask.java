/*
 * Runnable that turns on the swipe-refresh spinner of a MubVideoListFragment, while
 * HideRefreshTask turns it off.
 */
package app.feed.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ShowRefreshTask implements Runnable {
    public final MubVideoListFragment fragment;

    public ShowRefreshTask(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubVideoListFragment fragment = this.fragment;
        // The layout is read when the task runs, and a null layout makes the task do nothing.
        SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }
}
