package app.muv.posts;

/**
 * Opens the pending post if the fragment is still attached
 */
public final class PendingOpenTask implements Runnable {
    public final MuvListFragment fragment;

    public PendingOpenTask(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Checks attachment at run time, since the fragment may be detached by then.
     */
    @Override
    public final void run() {
        MuvListFragment f = this.fragment;
        if (f.isAdded() && !f.isRemoving()) {
            f.openPostDetail(f.pendingBundle);
        }
    }
}
