/*
 * Deferred main-thread step that calls the fragment's shareVideo with the pending bundle. It is
 * skipped if the fragment has detached or is being removed.
 */
package app.video.list;

public final class ShareVideoTask implements Runnable {

    public final VideoListFragment fragment;

    public ShareVideoTask(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        VideoListFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.isRemoving()) return;

        fragment.shareVideo(fragment.pendingShareBundle);
    }
}
