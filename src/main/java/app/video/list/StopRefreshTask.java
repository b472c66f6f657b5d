/*
 * Turns the swipe-refresh spinner off when run. It is posted 250 ms late both by
 * RefreshWorkObserver when work finishes and by the fragment on pause.
 */
package app.video.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class StopRefreshTask implements Runnable {

    public final VideoListFragment fragment;

    public StopRefreshTask(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SwipeRefreshLayout layout = fragment.refreshLayout;
        if (layout != null) {
            layout.setRefreshing(false);
        }
    }
}
