/*
 * Deferred main-thread step that opens search for the fragment's pending menu item. It is skipped
 * if the fragment has detached or is being removed.
 */
package app.video.list;

public final class SearchOpenTask implements Runnable {

    public final VideoListFragment fragment;

    public SearchOpenTask(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        VideoListFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.isRemoving()) return;

        fragment.openSearch(fragment.pendingMenuItem);
    }
}
