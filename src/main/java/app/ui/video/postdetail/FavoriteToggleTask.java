/*
 * Toggles a post's favorite state in the local database on the disk I/O executor. It looks the
 * post up by the post_id extra and deletes an existing row. Otherwise it builds a new row from the
 * bundle's extras and inserts it. It then asks the activity to refresh its favorite display from
 * the activity's own media bundle.
 */
package app.ui.video.postdetail;

import android.os.Bundle;

import app.data.AppRepository;
import app.model.timing.bucket.TimingBucketD;

import com.garnetec.app.MyApplication;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;

import java.util.Objects;

public final class FavoriteToggleTask implements Runnable {
    public final VideoPostDetailExoActivity activity;
    public final Bundle extras;

    public FavoriteToggleTask(VideoPostDetailExoActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void run() {
        VideoPostDetailExoActivity activity = this.activity;
        Bundle extras = this.extras;
        // A null activity throws here, before the try, so that exception is not swallowed.
        Objects.requireNonNull(activity);
        try {
            final AppRepository repository = ((MyApplication) activity.getApplicationContext()).getRepository();
            // A missing post_id reads as 0, and that id is used for the lookup, the delete and the
            // new row alike.
            int postId = extras.getInt("post_id");
            TimingBucketD existingPost = repository.getFavorite(postId);
            if (existingPost != null) {
                repository.database.favoriteDao().deleteById(postId);
            } else {
                // Missing string extras become "", except format, which may stay null; a missing
                // date_millis gives 0 and a missing is_iframe or is_web gives 0.
                TimingBucketD newPost = new TimingBucketD();

                newPost.postId = (postId);
                newPost.title = (extras.getString("title", ""));
                newPost.date = (extras.getString("date", ""));
                newPost.dateMillis = (extras.getLong("date_millis"));
                newPost.content = (extras.getString("content", ""));
                newPost.format = (extras.getString("format"));
                newPost.posta = (extras.getString("posta", ""));
                newPost.thumb = (extras.getString("thumb", ""));
                newPost.thumbFull = (extras.getString("thumbFull", ""));
                newPost.videoUrl = (extras.getString("videoUrl", ""));
                newPost.streamData = (extras.getString("x_stream_data", ""));
                newPost.url = extras.getString("b_url", "");
                newPost.categories = extras.getString("b_categories", "");
                newPost.tags = extras.getString("b_tags", "");
                // The two booleans are stored as 1 or 0 in int fields.
                newPost.isIFrame = extras.getBoolean("is_iframe") ? 1 : 0;
                newPost.isWeb = extras.getBoolean("is_web") ? 1 : 0;
                // timestamp holds the wall-clock time of this insert.
                newPost.timestamp = System.currentTimeMillis();

                repository.database.favoriteDao().insert(newPost);
            }

            // Reached only if the lookup and the delete or insert finished without throwing; on
            // any exception the refresh is skipped and nothing is reported.
            activity.refreshFavorite(activity.mediaBundle);
        } catch (Exception ignored) { }
    }
}
