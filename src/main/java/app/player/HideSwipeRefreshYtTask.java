/*
 * Ends the refreshing state of the base video screen's swipeRefresh each time it is run, if that
 * view exists.
 */
package app.player;

public final class HideSwipeRefreshYtTask implements Runnable {
    public final BaseVideoActivity activity;

    public HideSwipeRefreshYtTask(BaseVideoActivity baseVideoActivity) {
        this.activity = baseVideoActivity;
    }

    @Override
    public final void run() {
        if (activity.swipeRefresh != null) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
