package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.model.track.TrackDetailed;

import java.util.List;

/**
 * The results of the YouTube search (table video_search); description holds the video id.
 */
@Dao
public interface YoutubeSearchDao {
    @Insert
    void insertAll(List<TrackDetailed> videos);

    @Query("SELECT * FROM video_search ORDER BY id")
    DataSource.Factory<Integer, TrackDetailed> getVideos();

    @Query("DELETE FROM video_search")
    void deleteAll();
}
