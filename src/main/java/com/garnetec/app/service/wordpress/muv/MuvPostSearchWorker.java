package com.garnetec.app.service.wordpress.muv;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.model.timing.window.TimingWindowE;
import app.muv.post.dao.SavedCategoryDao;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of the muv posts that match search_query into muv_post_search: page 1 in place
 * of the last results when is_load_more is false, else the page in
 * current_muv_page_number_search, which then moves on. no_results_found tells an empty page.
 */
public class MuvPostSearchWorker extends WpPostWorker {

    public MuvPostSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getMuvPageNumberSearch(context) : 1;
        List<Post> posts = fetchPosts(PrefsStore.getWpMuvApiBaseUrl(context), page, AppConfig.getApiWpMuvPerPage(),
                "search", getInputData().getString("search_query"));
        if (posts == null) {
            return result(true);
        }
        List<TimingWindowE> rows = new ArrayList<>();
        for (Post post : posts) {
            TimingWindowE row = fillRow(new TimingWindowE(), post);
            row.postId = post.id;
            // The results keep the server's order across pages (the key is the post id).
            row.orderNum = page * 1000L + rows.size();
            rows.add(row);
        }
        SavedCategoryDao dao = getDatabase().searchDao();
        getDatabase().runInTransaction(() -> {
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertAll(rows);
        });
        PrefsStore.setMuvPageNumberSearch(context, page + 1);
        return Result.success(new Data.Builder()
                .putBoolean("is_has_failed", false)
                .putBoolean("no_results_found", posts.isEmpty())
                .build());
    }
}
