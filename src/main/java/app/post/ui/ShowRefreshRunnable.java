/*
 * Runnable that turns on the fragment's swipe-to-refresh spinner when it runs; the view is
 * null-checked at run time, not when the runnable is created.
 */
package app.post.ui;

public final class ShowRefreshRunnable implements Runnable {
    public final VideoListFragment fragment;

    public ShowRefreshRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.swipeRefresh != null) {
            //start refreshing
            fragment.swipeRefresh.setRefreshing(true);

        }
    }

}
