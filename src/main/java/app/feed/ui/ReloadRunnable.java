/*
 * Deferred task that handles the fragment's pendingMenuItem, read when the task runs. It is
 * skipped when the fragment is detached or being removed.
 */
package app.feed.ui;

public final class ReloadRunnable implements Runnable {

    public final MubVideoListFragment fragment;

    public ReloadRunnable(MubVideoListFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        MubVideoListFragment f = fragment;
        if (!f.isAdded() || f.isRemoving())
            return;
        f.handleMenuItem(f.pendingMenuItem);
    }
}
