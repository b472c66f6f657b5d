/*
 * Finishes the web view activity when run, unless it is already finishing, so a delayed post does
 * not call finish a second time.
 */
package app.listeners;

import com.garnetec.app.ui.activities.MyWebViewActivity;

public final class FinishActivityRunnable implements Runnable {
    public final MyWebViewActivity activity;

    public FinishActivityRunnable(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
