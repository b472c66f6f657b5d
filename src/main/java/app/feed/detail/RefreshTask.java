package app.feed.detail;

/**
 * Shows the list's refresh spinner while its sync work runs.
 */
public final class RefreshTask implements Runnable {
    private final EntryListFragment fragment;

    public RefreshTask(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(true);
        }
    }
}
