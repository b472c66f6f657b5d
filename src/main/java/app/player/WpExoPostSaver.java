/*
 * Copies a post's fields from a Bundle into a new TimingWindowB row, stamps the row with the
 * current time, inserts it into the timing-window table and then asks the activity to refresh.
 * WatchedEntriesCleaner later deletes these rows by postId once they are older than the configured
 * number of days.
 */
package app.player;

import android.os.Bundle;

import app.data.AppRepository;
import app.model.timing.window.TimingWindowB;

import com.garnetec.app.MyApplication;

public final class WpExoPostSaver implements Runnable {
    public final BaseDetailActivity activity;
    public final Bundle bundle;

    @Override
    public final void run() {
        try {
            AppRepository repository = ((MyApplication) this.activity.getApplicationContext()).getRepository();
            // Missing keys fall back to Bundle defaults: post_id and date_millis become 0, the
            // flags become false and most strings become "". Format is read without a default and
            // can stay null.
            int postId = this.bundle.getInt("post_id");
            TimingWindowB post = new TimingWindowB();
            post.postId = postId;
            post.title = this.bundle.getString("title", "");
            post.date = this.bundle.getString("date", "");
            post.dateMillis = this.bundle.getLong("date_millis");
            post.content = this.bundle.getString("content", "");
            post.format = this.bundle.getString("format");
            post.posta = this.bundle.getString("posta", "");
            post.thumb = this.bundle.getString("thumb", "");
            post.thumbFull = this.bundle.getString("thumbFull", "");
            post.videoUrl = this.bundle.getString("videoUrl", "");
            post.streamData = this.bundle.getString("x_stream_data", "");
            post.url = this.bundle.getString("b_url", "");
            post.categories = this.bundle.getString("b_categories", "");
            post.tags = this.bundle.getString("b_tags", "");
            // The booleans are stored as the integers 1 or 0.
            post.isWeb = this.bundle.getBoolean("is_web") ? 1 : 0;
            post.isIFrame = this.bundle.getBoolean("is_iframe") ? 1 : 0;
            // timestamp is the time WatchedEntriesCleaner measures the expiry from.
            post.timestamp = System.currentTimeMillis();
            repository.database.timingWindowDao().insert(post);
            // This is reached only after a successful insert; any exception, including one from a
            // null bundle, skips the refresh.
            this.activity.startRefreshTask();
        } catch (Exception e) {}
    }

    public WpExoPostSaver(BaseDetailActivity baseDetailActivity, Bundle bundle) {
        this.activity = baseDetailActivity;
        this.bundle = bundle;
    }
}
