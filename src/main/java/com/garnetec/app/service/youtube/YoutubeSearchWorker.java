package com.garnetec.app.service.youtube;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.api.youtube.ListResponse;
import app.api.youtube.YoutubeApi;
import app.model.track.TrackDetailed;
import app.notify.DateUtil;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.db.YoutubeSearchDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores a page of the YouTube search results. Input: search_query, is_load_more. A new search
 * replaces the stored results with the first page; a load more adds the page of the stored token
 * (youtube_next_page_token), "" after the last page. The searching flag (is_youtube_searching) is
 * cleared when the work ends.
 */
public class YoutubeSearchWorker extends Worker {

    public YoutubeSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        try {
            YoutubeApi api = YoutubeApi.getInstance(context);
            ListResponse page = api.searchVideos(getInputData().getString("search_query"),
                    isLoadMore ? PrefsStore.getYoutubeNextPageToken(context) : null);
            List<String> ids = new ArrayList<>();
            for (ListResponse.Item item : page.items) {
                ids.add(item.videoId());
            }
            Map<String, ListResponse.Item> details = new HashMap<>();
            if (!ids.isEmpty()) {
                for (ListResponse.Item item : api.getVideos(ids).items) {
                    details.put(item.videoId(), item);
                }
            }
            List<TrackDetailed> videos = new ArrayList<>();
            for (String id : ids) {
                if (details.containsKey(id)) {
                    videos.add(toVideo(details.get(id)));
                }
            }
            YoutubeSearchDao dao = ((MyApplication) context).getRepository().database.youtubeSearchDao();
            if (!isLoadMore) {
                dao.deleteAll();
            }
            dao.insertAll(videos);
            PrefsStore.setYoutubeNextPageToken(context, page.nextPageToken == null ? "" : page.nextPageToken);
            return Result.success();
        } catch (IOException e) {
            return Result.failure();
        } finally {
            PrefsStore.setYoutubeSearching(context, false);
        }
    }

    private static TrackDetailed toVideo(ListResponse.Item item) {
        TrackDetailed video = new TrackDetailed();
        video.description = item.videoId();
        video.title = item.snippet.title;
        video.channel = item.snippet.channelTitle;
        video.date = item.snippet.publishedAt;
        video.timestamp = DateUtil.parseTime(item.snippet.publishedAt, true);
        video.thumbnail = item.snippet.thumbnails.get("medium").url;
        video.views = item.statistics.viewCount;
        video.duration = YoutubeKindVideoWorker.formatDuration(item.contentDetails.duration);
        return video;
    }
}
