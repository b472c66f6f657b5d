package com.garnetec.app.service.wordpress.mub;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.model.timing.sampling.TimingSampleE;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.MubSearchPostDao;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of the mub posts that match search_query into mub_post_search: page 1 in place
 * of the last results when is_load_more is false, else the page in
 * current_mub_page_number_search, which then moves on. no_results_found tells an empty page.
 */
public class MubPostSearchWorker extends WpPostWorker {

    public MubPostSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getMubPageNumberSearch(context) : 1;
        List<Post> posts = fetchPosts(PrefsStore.getWpMubApiBaseUrl(context), page, AppConfig.getApiWpMubPerPage(),
                "search", getInputData().getString("search_query"));
        if (posts == null) {
            return result(true);
        }
        List<TimingSampleE> rows = new ArrayList<>();
        for (Post post : posts) {
            TimingSampleE row = fillRow(new TimingSampleE(), post);
            row.postId = post.id;
            // The results keep the server's order across pages (the key is the post id).
            row.orderNum = page * 1000L + rows.size();
            rows.add(row);
        }
        MubSearchPostDao dao = getDatabase().searchedPostDao();
        getDatabase().runInTransaction(() -> {
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertAll(rows);
        });
        PrefsStore.setMubPageNumberSearch(context, page + 1);
        return Result.success(new Data.Builder()
                .putBoolean("is_has_failed", false)
                .putBoolean("no_results_found", posts.isEmpty())
                .build());
    }
}
