/*
 * Looks up whether the post in the bundle is saved as a favorite and passes the result, possibly
 * null, to a FavoriteIconUpdater on the UI thread.
 */
package app.ui.video.postdetail;

import android.os.Bundle;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketD;

import com.garnetec.app.MyApplication;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;

import java.util.Objects;

public final class PostLoadTask implements Runnable {
    public final VideoPostDetailExoActivity activity;
    public final Bundle extras;

    public PostLoadTask(VideoPostDetailExoActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void run() {
        VideoPostDetailExoActivity activity = this.activity;
        Bundle extras = this.extras;
        Objects.requireNonNull(activity);
        try {
            AppRepository repository = ((MyApplication) activity.getApplicationContext()).getRepository();
            TimingBucketD post = repository.getFavorite(extras.getInt("post_id"));
            // The lookup runs on the calling thread and only the view change goes through
            // runOnUiThread. Both are skipped once the activity is finishing.
            if (!activity.isFinishing())
                activity.runOnUiThread(new FavoriteIconUpdater(post, activity));
        } catch (Exception ignored) { }
    }
}
