/*
 * Turns on the fragment's swipe-refresh spinner when run, or does nothing if the layout is gone;
 * RecentMuvObserver posts it 150 ms after work starts.
 */
package app.muv.posts;

public final class SetRefreshingRunnable implements Runnable {
    public final MuvListFragment fragment;

    public SetRefreshingRunnable(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        /* Show loading */
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(true);
        }
    }
}
