package com.garnetec.app.service.wordpress.muv;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.model.timing.window.TimingWindowC;
import app.notify.PrefsStore;

import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.MuvRelatedPostDao;
import com.garnetec.app.service.wordpress.WpPostWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a page of the posts related to post_id (sharing a tag of is_post_tags, without the post
 * itself) into muv_post_related: page 1 in place of the last ones when is_load_more is false, else
 * the page in current_muv_page_number_related, which then moves on.
 */
public class MuvPostRelatedWorker extends WpPostWorker {

    public MuvPostRelatedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        int page = isLoadMore ? PrefsStore.getMuvPageNumberRelated(context) : 1;
        List<Post> posts = fetchRelatedPosts(PrefsStore.getWpMuvApiBaseUrl(context), page);
        if (posts == null) {
            return result(true);
        }
        List<TimingWindowC> rows = new ArrayList<>();
        for (Post post : posts) {
            TimingWindowC row = fillRow(new TimingWindowC(), post);
            row.postId = post.id;
            // The results keep the server's order across pages (the key is the post id).
            row.orderNum = page * 1000L + rows.size();
            rows.add(row);
        }
        MuvRelatedPostDao dao = getDatabase().relatedDao();
        getDatabase().runInTransaction(() -> {
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertPosts(rows);
        });
        PrefsStore.setMuvPageNumberRelated(context, page + 1);
        return result(false);
    }
}
