/*
 * Stops the swipe-to-refresh spinner of a MuvListFragment; if the layout field is not set, it does
 * nothing.
 */
package app.muv.posts;

public final class StopRefreshRunnable implements Runnable {
    public final MuvListFragment fragment;

    public StopRefreshRunnable(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
