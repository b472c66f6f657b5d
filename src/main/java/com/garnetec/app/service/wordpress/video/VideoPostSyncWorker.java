package com.garnetec.app.service.wordpress.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketA;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.VideoPostDao;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of a video module's posts (module_id; its categories cat_id without cat_id_exclude)
 * into video_post: page 1 in place of the module's posts when is_load_more is false, else the page
 * in current_video_page_number<id>, which then moves on. Clears current_video_page_loading<id>.
 */
public class VideoPostSyncWorker extends WpPostWorker {

    public VideoPostSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int moduleId = getInputData().getInt("module_id", 0);
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getVideoPageNumber(context, moduleId) : 1;
        List<Post> posts = fetchPosts(PrefsStore.getWpVideoApiBaseUrl(context), page, AppConfig.getApiWpPerPage(),
                "categories", getInputData().getString("cat_id"),
                "categories_exclude", getInputData().getString("cat_id_exclude"));
        if (posts != null) {
            List<TimingBucketA> rows = new ArrayList<>();
            for (Post post : posts) {
                TimingBucketA row = fillRow(new TimingBucketA(), post);
                row.postId = post.id;
                row.moduleId = moduleId;
                rows.add(row);
            }
            // The page moves on and the loading flag clears before the rows land: the list's
            // end, reached as they show, may then ask for the next page at once.
            PrefsStore.setVideoPageNumber(context, moduleId, page + 1);
            PrefsStore.setVideoPageLoading(context, moduleId, false);
            VideoPostDao dao = getDatabase().postDao();
            getDatabase().runInTransaction(() -> {
                if (!isLoadMore) {
                    dao.deleteByModule(moduleId);
                }
                dao.insertAll(rows);
            });
            return result(false);
        }
        PrefsStore.setVideoPageLoading(context, moduleId, false);
        return result(true);
    }
}
