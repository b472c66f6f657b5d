package com.garnetec.app.service.wordpress;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.TimedItem;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.WpRelatedPostDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of the posts related to post_id (sharing a tag of is_post_tags, without the post
 * itself) from the WordPress of wp_api_base_url into wp_post_related: page 1 in place of the last
 * ones when is_load_more is false, else the page in current_wp_page_number_related, which then
 * moves on.
 */
public class WpPostRelatedWorker extends WpPostWorker {

    public WpPostRelatedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getWpPageNumberRelated(context) : 1;
        List<Post> posts = fetchRelatedPosts(PrefsStore.getWpApiBaseUrl(context), page);
        if (posts == null) {
            return result(true);
        }
        List<TimedItem> rows = new ArrayList<>();
        for (Post post : posts) {
            TimedItem row = fillRow(new TimedItem(), post);
            row.postId = post.id;
            rows.add(row);
        }
        WpRelatedPostDao dao = getDatabase().wpRelatedPostDao();
        getDatabase().runInTransaction(() -> {
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertAll(rows);
        });
        PrefsStore.setWpPageNumberRelated(context, page + 1);
        return result(false);
    }
}
