/*
 * Runnable that stops the swipe-refresh spinner of a MubVideoListFragment. ShowRefreshTask is the
 * counterpart that starts it.
 */
package app.feed.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HideRefreshTask implements Runnable {
    public final MubVideoListFragment fragment;

    public HideRefreshTask(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubVideoListFragment fragment = this.fragment;
        // The layout field is read when the task runs, so if it is null the call is simply
        // skipped.
        SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
