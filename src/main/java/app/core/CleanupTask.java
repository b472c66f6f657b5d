/*
 * Runnable that opens the app database using the application's days setting and runs the cleanup
 * query, swallowing any exception so the calling thread is unaffected.
 */
package app.core;

import com.garnetec.app.MyApplication;
import com.garnetec.app.db.AppDatabase;

public final class CleanupTask implements Runnable {
    public final MyApplication app;

    public CleanupTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        MyApplication app = this.app;
        try {
            int days = app.days;
            AppDatabase db = AppDatabase.getInstance(app, days);
            db.cleanupDao().cleanup();
        } catch (Exception e1) {
        }
    }
}
