package com.garnetec.app.service.youtube;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.api.youtube.ListResponse;
import app.api.youtube.YoutubeApi;
import app.model.track.TrackExtended;
import app.notify.DateUtil;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores a page of the videos of a channel or playlist tab. Input: kind_id (the tab), unique_id
 * (the channel or playlist id), is_channel, is_load_more. A refresh reads the first page, a load
 * more the page of the stored token (youtube_next_page_token{kind_id}); the next page's token is
 * stored ("" after the last page), and the tab's loading flag (is_youtube_searching{kind_id}) is
 * cleared when the work ends.
 */
public class YoutubeKindVideoWorker extends Worker {
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    public YoutubeKindVideoWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int kindId = getInputData().getInt("kind_id", 0);
        String uniqueId = getInputData().getString("unique_id");
        boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
        try {
            YoutubeApi api = YoutubeApi.getInstance(context);
            String pageToken = isLoadMore ? PrefsStore.getYoutubeNextPageTokenAt(context, kindId) : null;
            ListResponse page = getInputData().getBoolean("is_channel", true)
                    ? api.getChannelVideos(uniqueId, pageToken)
                    : api.getPlaylistVideos(uniqueId, pageToken);
            List<String> ids = new ArrayList<>();
            for (ListResponse.Item item : page.items) {
                ids.add(item.videoId());
            }
            // Videos the lookup does not return (private or deleted ones) are left out.
            Map<String, ListResponse.Item> details = new HashMap<>();
            if (!ids.isEmpty()) {
                for (ListResponse.Item item : api.getVideos(ids).items) {
                    details.put(item.videoId(), item);
                }
            }
            List<TrackExtended> videos = new ArrayList<>();
            for (String id : ids) {
                if (details.containsKey(id)) {
                    videos.add(toVideo(kindId, details.get(id)));
                }
            }
            ((MyApplication) context).getRepository().database.videoDao().insertAll(videos);
            PrefsStore.setYoutubeNextPageTokenAt(context, kindId, page.nextPageToken == null ? "" : page.nextPageToken);
            return Result.success();
        } catch (IOException e) {
            return Result.failure();
        } finally {
            PrefsStore.setYoutubeSearchingAt(context, kindId, false);
        }
    }

    private static TrackExtended toVideo(int kindId, ListResponse.Item item) {
        TrackExtended video = new TrackExtended();
        video.kindId = kindId;
        video.videoId = item.videoId();
        video.title = item.snippet.title;
        video.channel = item.snippet.channelTitle;
        video.date = item.snippet.publishedAt;
        video.timestamp = DateUtil.parseTime(item.snippet.publishedAt, true);
        video.thumbnail = item.snippet.thumbnails.get("medium").url;
        video.views = item.statistics.viewCount;
        video.duration = formatDuration(item.contentDetails.duration);
        return video;
    }

    /**
     * An ISO 8601 duration such as PT4M7S as elapsed time, "04:07".
     */
    static String formatDuration(String duration) {
        Matcher matcher = DURATION.matcher(duration);
        if (!matcher.matches()) {
            return "";
        }
        long seconds = 0;
        long[] units = {86400, 3600, 60, 1};
        for (int i = 0; i < units.length; i++) {
            if (matcher.group(i + 1) != null) {
                seconds += Long.parseLong(matcher.group(i + 1)) * units[i];
            }
        }
        return DateUtils.formatElapsedTime(seconds);
    }
}
