package com.garnetec.app.service.wordpress;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.TimingBase;
import app.notify.DateUtil;
import app.shared.core.api.wordpress.WpClient;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;

import com.garnetec.app.MyApplication;
import com.garnetec.app.api.wordpress.model.Post;
import com.garnetec.app.db.AppDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * What the WordPress workers of the three modules share: a page of posts from a module's REST
 * API, the post turned into the columns of a post row, and the is_has_failed output.
 */
public abstract class WpPostWorker extends Worker {

    public WpPostWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public AppDatabase getDatabase() {
        return ((MyApplication) getApplicationContext()).getRepository().database;
    }

    /**
     * The posts of one page, or null when the request fails (also past the last page, which
     * WordPress answers with 400). The filters come in name/value pairs; an empty value is left out.
     */
    public static List<Post> fetchPosts(String baseUrl, int page, int perPage, String... filters) {
        Map<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("per_page", String.valueOf(perPage));
        for (int i = 0; i < filters.length; i += 2) {
            if (!TextUtils.isEmpty(filters[i + 1])) {
                query.put(filters[i], filters[i + 1]);
            }
        }
        try {
            Response<List<Post>> response = WpClient.get(baseUrl).getPosts(query).execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The page of posts that share a tag with the post (is_post_tags), the post itself (post_id) left
     * out. A post without tags has no related posts: without the filter any posts would come back.
     */
    public List<Post> fetchRelatedPosts(String baseUrl, int page) {
        String tags = getInputData().getString("is_post_tags");
        if (TextUtils.isEmpty(tags)) {
            return new ArrayList<>();
        }
        return fetchPosts(baseUrl, page, AppConfig.getApiWpRelatedPerPage(),
                "tags", tags, "exclude", String.valueOf(getInputData().getInt("post_id", 0)));
    }

    /**
     * The posts with these ids by id, asked 100 at a time (the most that WordPress gives in one
     * page), or null when a request fails.
     */
    public static Map<Integer, Post> fetchPostsById(String baseUrl, List<Integer> ids) {
        Map<Integer, Post> posts = new HashMap<>();
        for (int from = 0; from < ids.size(); from += 100) {
            List<Integer> part = ids.subList(from, Math.min(from + 100, ids.size()));
            List<Post> page = fetchPosts(baseUrl, 1, part.size(), "include", TextUtils.join(",", part));
            if (page == null) {
                return null;
            }
            for (Post post : page) {
                posts.put(post.id, post);
            }
        }
        return posts;
    }

    /**
     * Fills the post columns of a row the way a post bundle is built for a push: the content
     * without scripts, the stream JSON, the first image (else the featured image, else the
     * stream's thumb) as thumbnail, the stream's poster, duration, web and iframe flags, and the
     * categories and tags joined with commas. The row's own keys are left to the caller.
     */
    public static <T extends TimingBase> T fillRow(T row, Post post) {
        row.title = post.title.rendered;
        row.date = post.date;
        row.dateMillis = DateUtil.parseTime(post.date, false);
        row.content = AdLoader.extractContent(post.content.rendered);
        row.format = post.format;
        row.streamData = AdLoader.extractStreamJson(post.content.rendered);
        row.url = post.link;
        row.categories = post.categories == null ? "" : TextUtils.join(",", post.categories);
        row.tags = post.tags == null ? "" : TextUtils.join(",", post.tags);
        row.duration = "";
        row.posta = "";
        row.videoUrl = "";
        row.isWeb = 0;
        row.isIFrame = 0;
        String thumb = AdLoader.extractFirstImage(row.content);
        String featured = post.featuredMediaUrl == null ? "" : post.featuredMediaUrl.toLowerCase(Locale.US);
        if (TextUtils.isEmpty(thumb) && (featured.contains(".jpg") || featured.contains(".jpeg")
                || featured.contains(".png") || featured.contains(".gif"))) {
            thumb = post.featuredMediaUrl;
        }
        VideoEntry video = null;
        try {
            video = new Gson().fromJson(row.streamData, VideoEntry.class);
        } catch (Exception ignore) {
        }
        if (video != null) {
            if (TextUtils.isEmpty(row.title)) {
                row.title = video.title;
            }
            row.duration = video.duration;
            VideoDetails details = video.details;
            if (details != null) {
                row.posta = details.poster;
                if (TextUtils.isEmpty(thumb)) {
                    thumb = details.thumbnail;
                }
                row.isWeb = details.isWeb ? 1 : 0;
                if (!TextUtils.isEmpty(details.iframeSrc)) {
                    row.isIFrame = 1;
                    row.videoUrl = details.iframeSrc;
                }
            }
        }
        if (TextUtils.isEmpty(row.posta)) {
            row.posta = thumb;
        }
        row.thumb = thumb;
        row.thumbFull = thumb;
        return row;
    }

    public static Result result(boolean failed) {
        return Result.success(new Data.Builder().putBoolean("is_has_failed", failed).build());
    }
}
