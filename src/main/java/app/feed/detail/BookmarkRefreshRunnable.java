package app.feed.detail;

/**
 * Redraws the reader's menu, whose bookmark item shows the entry's bookmark state.
 */
public final class BookmarkRefreshRunnable implements Runnable {
    private final EntryDetailFragment fragment;

    public BookmarkRefreshRunnable(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            fragment.requireActivity().invalidateOptionsMenu();
        }
    }
}
