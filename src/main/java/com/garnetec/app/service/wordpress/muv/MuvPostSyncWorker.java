package com.garnetec.app.service.wordpress.muv;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.model.timing.window.TimingWindowA;
import app.muv.post.dao.MuvPostDao;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of a muv module's posts (module_id; its categories cat_id without cat_id_exclude)
 * into muv_post: page 1 in place of the module's posts when is_load_more is false, else the page
 * in current_muv_page_number<id>, which then moves on. Clears current_muv_page_loading<id>.
 */
public class MuvPostSyncWorker extends WpPostWorker {

    public MuvPostSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int moduleId = getInputData().getInt("module_id", 0);
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getMuvPageNumber(context, moduleId) : 1;
        List<Post> posts = fetchPosts(PrefsStore.getWpMuvApiBaseUrl(context), page, AppConfig.getApiWpMuvPerPage(),
                "categories", getInputData().getString("cat_id"),
                "categories_exclude", getInputData().getString("cat_id_exclude"));
        if (posts != null) {
            List<TimingWindowA> rows = new ArrayList<>();
            for (Post post : posts) {
                TimingWindowA row = fillRow(new TimingWindowA(), post);
                row.postId = post.id;
                row.muvModuleId = moduleId;
                rows.add(row);
            }
            // The page moves on and the loading flag clears before the rows land: the list's
            // end, reached as they show, may then ask for the next page at once.
            PrefsStore.setMuvPageNumber(context, moduleId, page + 1);
            PrefsStore.setMuvPageLoading(context, moduleId, false);
            MuvPostDao dao = getDatabase().muvPostDao();
            getDatabase().runInTransaction(() -> {
                if (!isLoadMore) {
                    dao.deleteByModule(moduleId);
                }
                dao.insert(rows);
            });
            return result(false);
        }
        PrefsStore.setMuvPageLoading(context, moduleId, false);
        return result(true);
    }
}
