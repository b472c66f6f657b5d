package com.garnetec.app.service.wordpress.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.bucket.TimingBucketD;
import app.notify.PrefsStore;
import app.util.DataUtils;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.VideoSavedPostDao;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the saved video posts (video_post_saved) from the module's WordPress, keeping when
 * each was stored, then sets is_saved_video_refreshed. Posts that WordPress no longer has stay.
 */
public class VideoPostSavedWorker extends WpPostWorker {

    public VideoPostSavedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        VideoSavedPostDao dao = getDatabase().favoriteDao();
        List<TimingBucketD> rows = dao.getAll();
        List<Integer> ids = new ArrayList<>();
        for (TimingBucketD row : rows) {
            ids.add(row.postId);
        }
        Map<Integer, Post> posts = fetchPostsById(PrefsStore.getWpVideoApiBaseUrl(context), ids);
        if (posts == null) {
            return result(true);
        }
        for (TimingBucketD row : rows) {
            Post post = posts.get(row.postId);
            if (post != null) {
                dao.insert(fillRow(row, post));
            }
        }
        DataUtils.putBoolean(context, "is_saved_video_refreshed", true);
        return result(false);
    }
}
