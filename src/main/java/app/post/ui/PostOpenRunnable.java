/*
 * Runnable that opens the VideoListFragment's pendingBundle with openPostDetail, but only while
 * the fragment is added and not being removed.
 */
package app.post.ui;

public final class PostOpenRunnable
        implements Runnable {
    public final VideoListFragment fragment;

    public PostOpenRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        VideoListFragment instance = this.fragment;
        if ( !instance.isAdded() || instance.isRemoving() ) return;
        instance.openPostDetail(instance.pendingBundle);
    }
}
