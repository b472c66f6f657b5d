/*
 * A Runnable that turns off the web video screen's refresh indicator, and is skipped when its
 * swipeRefresh view is null.
 */
package app.player;

public final class HideSwipeRefreshTaskAlt implements Runnable {
    public final WebVideoActivity activity;

    public HideSwipeRefreshTaskAlt(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.swipeRefresh != null) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
