package com.garnetec.app.service.wordpress.mub;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.sampling.TimingSampleC;
import app.notify.PrefsStore;
import app.post.recent.data.CategoryDao;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of the posts related to post_id (sharing a tag of is_post_tags, without the post
 * itself) into mub_post_related: page 1 in place of the last ones when is_load_more is false, else
 * the page in current_mub_page_number_related, which then moves on.
 */
public class MubPostRelatedWorker extends WpPostWorker {

    public MubPostRelatedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getMubPageNumberRelated(context) : 1;
        List<Post> posts = fetchRelatedPosts(PrefsStore.getWpMubApiBaseUrl(context), page);
        if (posts == null) {
            return result(true);
        }
        List<TimingSampleC> rows = new ArrayList<>();
        for (Post post : posts) {
            TimingSampleC row = fillRow(new TimingSampleC(), post);
            row.postId = post.id;
            // The results keep the server's order across pages (the key is the post id).
            row.orderNum = page * 1000L + rows.size();
            rows.add(row);
        }
        CategoryDao dao = getDatabase().relatedPostDao();
        getDatabase().runInTransaction(() -> {
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertAll(rows);
        });
        PrefsStore.setMubPageNumberRelated(context, page + 1);
        return result(false);
    }
}
