/*
 * Runnable that, while the VideoListFragment is still added and not being removed, passes its
 * pendingMenuItem to handleMenuItem; otherwise it does nothing.
 */
package app.post.ui;

public final class OptionsMenuRunnable implements Runnable {
    public final VideoListFragment fragment;

    public OptionsMenuRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        VideoListFragment instance = this.fragment;
        if ( !instance.isAdded() || instance.isRemoving() ) return;
        instance.handleMenuItem(instance.pendingMenuItem);
    }
}
