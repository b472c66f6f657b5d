/*
 * Background step of startup that runs the ActivityRef's preparation, then posts
 * PeriodicSyncScheduler to the UI thread unless the activity is finishing. An exception during
 * preparation is swallowed, and the scheduler is then never posted, so startup stops there.
 */
package app.core;

import com.garnetec.app.StartActivity;

public final class StartupTask implements Runnable {
    public final StartActivity.ActivityRef activityRef;
    public final StartActivity activity;

    public StartupTask(StartActivity.ActivityRef activityRef, StartActivity activity) {
        this.activityRef = activityRef;
        this.activity = activity;
    }

    @Override
    public void run() {
        final StartActivity.ActivityRef ref = activityRef;
        final StartActivity activity = this.activity;
        try {
            ref.prepare();
            // Checked here and again inside the scheduler, because the activity can start
            // finishing before the posted runnable runs.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new PeriodicSyncScheduler(ref));
            }
        } catch (Exception ignored) {
        }
    }
}
