/*
 * Deferred task that opens the post described by the fragment's pendingBundle, which is read when
 * the task runs. The task is skipped if the fragment is detached or being removed.
 */
package app.feed.ui;

public final class ReloadListRunnable implements Runnable {

    public final MubVideoListFragment fragment;

    public ReloadListRunnable(MubVideoListFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        MubVideoListFragment f = fragment;
        if (!f.isAdded() || f.isRemoving())
            return;
        f.openPost(f.pendingBundle);
    }
}
