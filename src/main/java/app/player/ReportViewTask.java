/*
 * Runnable that inserts one TimeRange row, carrying a page id, a position and a timestamp, through
 * the application's repository database. The insert runs on whatever thread executes this task,
 * and every failure is swallowed.
 */
package app.player;

import android.app.Activity;

import app.data.AppRepository;
import app.model.timing.TimeRange;

import com.garnetec.app.MyApplication;

public final class ReportViewTask implements Runnable {
    public final VideoPlayerActivity activity;
    public final int pageId;
    public final int position;
    public final long timestamp;

    public ReportViewTask(VideoPlayerActivity activity, int pageId, int position, long timestamp) {
        this.activity = activity;
        this.pageId = pageId;
        this.position = position;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        try {
            // Casts the application context to MyApplication. A ClassCastException or an insert
            // error is caught below, and the row is dropped silently.
            AppRepository repository = ((MyApplication) activity.getApplicationContext()).getRepository();
            TimeRange timeRange = new TimeRange();
            timeRange.pageId = pageId;
            timeRange.position = position;
            timeRange.timestamp = timestamp;
            // createdAt is the wall-clock time at which the task runs, separate from the timestamp
            // passed in.
            timeRange.createdAt = System.currentTimeMillis();
            repository.database.timeRangeDao().insert(timeRange);
        } catch (Exception ignored) {

        }
    }
}
