/*
 * Stops the swipe-to-refresh spinner on the web view activity when run. A null swipeRefresh view
 * is skipped.
 */
package app.listeners;

import com.garnetec.app.ui.activities.MyWebViewActivity;

public final class StopRefreshRunnable implements Runnable {
    public final MyWebViewActivity activity;

    public StopRefreshRunnable(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.swipeRefresh != null) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
