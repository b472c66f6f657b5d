package com.garnetec.app.service.youtube;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.api.youtube.ListResponse;
import app.api.youtube.YoutubeApi;
import app.data.model.LabeledEntry;
import app.data.model.YoutubeKind;

import com.garnetec.app.MyApplication;
import com.garnetec.app.db.AppDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the details (title, description, thumbnail, number of videos) of the video module's
 * YouTube channels and playlists, the video_youtube tabs. No input; VideoTabsFragment runs it once
 * as unique work kind_update_work.
 */
public class YoutubeKindDetailWorker extends Worker {

    public YoutubeKindDetailWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppDatabase database = ((MyApplication) getApplicationContext()).getRepository().database;
        List<String> channels = new ArrayList<>();
        List<String> playlists = new ArrayList<>();
        for (LabeledEntry entry : database.labeledEntryDao().getBySubModuleId("video_youtube")) {
            (entry.isChannel == 1 ? channels : playlists).add(entry.uniqueId);
        }
        try {
            YoutubeApi api = YoutubeApi.getInstance(getApplicationContext());
            List<YoutubeKind> kinds = new ArrayList<>();
            if (!channels.isEmpty()) {
                for (ListResponse.Item item : api.getChannels(channels).items) {
                    kinds.add(toKind(item, item.statistics.videoCount));
                }
            }
            if (!playlists.isEmpty()) {
                for (ListResponse.Item item : api.getPlaylists(playlists).items) {
                    kinds.add(toKind(item, item.contentDetails.itemCount));
                }
            }
            database.youtubeKindDao().insertAll(kinds);
            return Result.success();
        } catch (IOException e) {
            return Result.failure();
        }
    }

    private static YoutubeKind toKind(ListResponse.Item item, int videoCount) {
        YoutubeKind kind = new YoutubeKind();
        kind.uniqueId = item.id.getAsString();
        kind.title = item.snippet.title;
        kind.description = item.snippet.description;
        kind.thumbnail = item.snippet.thumbnails.get("medium").url;
        kind.videoCount = videoCount;
        return kind;
    }
}
