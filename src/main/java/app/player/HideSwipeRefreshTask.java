/*
 * Stops the player screen's pull-to-refresh spinner when run, and does nothing if that screen has
 * no swipeRefresh view.
 */
package app.player;

public final class HideSwipeRefreshTask implements Runnable {
    public final VideoPlayerActivity activity;

    public HideSwipeRefreshTask(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void run() {
        if (activity.swipeRefresh != null) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
