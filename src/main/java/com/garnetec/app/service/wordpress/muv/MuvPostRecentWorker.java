package com.garnetec.app.service.wordpress.muv;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.window.TimingWindowB;
import app.muv.post.dao.PostRecentDao;
import app.notify.PrefsStore;
import app.util.DataUtils;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the recently watched muv posts (muv_post_recent) from the module's WordPress, keeping when
 * each was stored, then sets is_recent_muv_refreshed. Posts that WordPress no longer has stay.
 */
public class MuvPostRecentWorker extends WpPostWorker {

    public MuvPostRecentWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        PostRecentDao dao = getDatabase().timingWindowDao();
        List<TimingWindowB> rows = dao.getAll();
        List<Integer> ids = new ArrayList<>();
        for (TimingWindowB row : rows) {
            ids.add(row.postId);
        }
        Map<Integer, Post> posts = fetchPostsById(PrefsStore.getWpMuvApiBaseUrl(context), ids);
        if (posts == null) {
            return result(true);
        }
        for (TimingWindowB row : rows) {
            Post post = posts.get(row.postId);
            if (post != null) {
                dao.insert(fillRow(row, post));
            }
        }
        DataUtils.putBoolean(context, "is_recent_muv_refreshed", true);
        return result(false);
    }
}
