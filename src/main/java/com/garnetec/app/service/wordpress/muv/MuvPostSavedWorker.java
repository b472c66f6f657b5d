package com.garnetec.app.service.wordpress.muv;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.window.TimingWindowD;
import app.muv.post.dao.SavedPostDao;
import app.notify.PrefsStore;
import app.util.DataUtils;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refreshes the saved muv posts (muv_post_saved) from the module's WordPress, keeping when
 * each was stored, then sets is_saved_muv_refreshed. Posts that WordPress no longer has stay.
 */
public class MuvPostSavedWorker extends WpPostWorker {

    public MuvPostSavedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SavedPostDao dao = getDatabase().savedPostDao();
        List<TimingWindowD> rows = dao.getAll();
        List<Integer> ids = new ArrayList<>();
        for (TimingWindowD row : rows) {
            ids.add(row.postId);
        }
        Map<Integer, Post> posts = fetchPostsById(PrefsStore.getWpMuvApiBaseUrl(context), ids);
        if (posts == null) {
            return result(true);
        }
        for (TimingWindowD row : rows) {
            Post post = posts.get(row.postId);
            if (post != null) {
                dao.insert(fillRow(row, post));
            }
        }
        DataUtils.putBoolean(context, "is_saved_muv_refreshed", true);
        return result(false);
    }
}
