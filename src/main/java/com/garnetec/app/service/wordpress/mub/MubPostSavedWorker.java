package com.garnetec.app.service.wordpress.mub;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.sampling.TimingSampleD;
import app.notify.PrefsStore;
import app.util.DataUtils;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.MubSavedPostDao;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the saved mub posts (mub_post_saved) from the module's WordPress, keeping when
 * each was stored, then sets is_saved_mub_refreshed. Posts that WordPress no longer has stay.
 */
public class MubPostSavedWorker extends WpPostWorker {

    public MubPostSavedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        MubSavedPostDao dao = getDatabase().listedPostDao();
        List<TimingSampleD> rows = dao.getAll();
        List<Integer> ids = new ArrayList<>();
        for (TimingSampleD row : rows) {
            ids.add(row.postId);
        }
        Map<Integer, Post> posts = fetchPostsById(PrefsStore.getWpMubApiBaseUrl(context), ids);
        if (posts == null) {
            return result(true);
        }
        for (TimingSampleD row : rows) {
            Post post = posts.get(row.postId);
            if (post != null) {
                dao.insert(fillRow(row, post));
            }
        }
        DataUtils.putBoolean(context, "is_saved_mub_refreshed", true);
        return result(false);
    }
}
