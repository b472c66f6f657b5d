/*
 * Runnable that turns off the fragment's swipe-to-refresh spinner when it runs, and does nothing
 * if that view is null.
 */
package app.post.ui;

public final class HideRefreshRunnable implements Runnable {
    public final VideoListFragment fragment;

    public HideRefreshRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.swipeRefresh != null) {
            //stop refreshing
            fragment.swipeRefresh.setRefreshing(false);
        }
    }

}
