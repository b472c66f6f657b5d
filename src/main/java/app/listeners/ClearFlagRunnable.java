/*
 * Runnable that sets the main activity's exitPending flag back to false each time it runs.
 */
package app.listeners;

import com.garnetec.app.ui.activities.MyMainActivity;

public final class ClearFlagRunnable implements Runnable {
    public final MyMainActivity activity;

    public ClearFlagRunnable(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.exitPending = false;
    }
}
