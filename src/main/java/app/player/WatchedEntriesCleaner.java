/*
 * Deletes expired recently-watched rows from four tables in one pass. It reads the expiry period
 * in days from Firebase Remote Config, then for each table loads every row, collects the ids whose
 * stored time plus that period has passed, and deletes them with one batch call. The three timing
 * tables are the ones the Wp*PostSaver runnables fill, and each of those savers stamps its rows
 * with the time of insertion. Everything sits in one try block, so an exception stops the cleanup
 * of the tables that come after it.
 */
package app.player;

import app.data.AppRepository;
import app.model.timing.TimeRange;
import app.model.timing.bucket.TimingBucketB;
import app.model.timing.sampling.TimingSampleB;
import app.model.timing.window.TimingWindowB;

import com.garnetec.app.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class WatchedEntriesCleaner implements Runnable {
    public final BaseDetailActivity activity;

    @Override
    public final void run() {
        try {
            AppRepository repository = ((MyApplication) this.activity.getApplicationContext()).getRepository();
            long currentTimeMillis = System.currentTimeMillis();
            long expireDays = FirebaseRemoteConfig.getInstance().getLong("recent_watched_expire_days");
            // A value below one day, such as 0 or a negative number, is raised to 1, so a row is
            // never deleted in the same instant it is written.
            if (expireDays < 1L) {
                expireDays = 1L;
            }
            // Remove every recently watched item older than the configured number of days
            List<TimeRange> ranges = repository.database.timeRangeDao().getAll();
            if (ranges != null && !ranges.isEmpty()) {
                ArrayList<Integer> expiredIds = new ArrayList<>();
                for (TimeRange range : ranges) {
                    // A row expires once now reaches its creation time plus the period. With
                    // expireDays 7 the offset is 604,800,000 ms, so a row created at 1,000,000 is
                    // removed once now reaches 605,800,000.
                    if (currentTimeMillis >= range.createdAt + TimeUnit.DAYS.toMillis(expireDays)) {
                        expiredIds.add(range.id);
                    }
                }
                // This call is made even when no row matched, in which case the list is empty.
                repository.database.timeRangeDao().deleteByIds(expiredIds);
            }
            List<TimingBucketB> buckets = repository.database.timingBucketDao().getAll();
            if (buckets != null && !buckets.isEmpty()) {
                ArrayList<Integer> expiredIds = new ArrayList<>();
                // These rows are matched by postId and timed by the timestamp that
                // WpYoutubePostSaver sets at insert, unlike the time ranges above, which use id
                // and createdAt.
                for (TimingBucketB post : buckets) {
                    if (currentTimeMillis >= post.timestamp + TimeUnit.DAYS.toMillis(expireDays)) {
                        expiredIds.add(post.postId);
                    }
                }
                repository.database.timingBucketDao().deleteByIds(expiredIds);
            }
            List<TimingSampleB> samples = repository.database.timingSampleDao().getAll();
            if (samples != null && !samples.isEmpty()) {
                ArrayList<Integer> expiredIds = new ArrayList<>();
                for (TimingSampleB post : samples) {
                    if (currentTimeMillis >= post.timestamp + TimeUnit.DAYS.toMillis(expireDays)) {
                        expiredIds.add(post.postId);
                    }
                }
                repository.database.timingSampleDao().deleteByIds(expiredIds);
            }
            List<TimingWindowB> windows = repository.database.timingWindowDao().getAll();
            if (windows != null && !windows.isEmpty()) {
                ArrayList<Integer> expiredIds = new ArrayList<>();
                for (TimingWindowB post : windows) {
                    if (currentTimeMillis >= post.timestamp + TimeUnit.DAYS.toMillis(expireDays)) {
                        expiredIds.add(post.postId);
                    }
                }
                repository.database.timingWindowDao().deleteByIds(expiredIds);
            }
        } catch (Exception e) {}
    }

    public WatchedEntriesCleaner(BaseDetailActivity baseDetailActivity) {
        this.activity = baseDetailActivity;
    }
}
