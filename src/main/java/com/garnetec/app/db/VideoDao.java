package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.model.track.TrackExtended;

import java.util.List;

/**
 * The videos of the YouTube channel and playlist tabs (table video), by the tab's kindId.
 */
@Dao
public interface VideoDao {
    @Insert
    void insertAll(List<TrackExtended> videos);

    /**
     * A channel's videos, newest first.
     */
    @Query("SELECT * FROM video WHERE kindId = :kindId ORDER BY timestamp DESC, id")
    DataSource.Factory<Integer, TrackExtended> getChannelVideos(int kindId);

    /**
     * A playlist's videos in the playlist's order, as its pages were stored.
     */
    @Query("SELECT * FROM video WHERE kindId = :kindId ORDER BY id")
    DataSource.Factory<Integer, TrackExtended> getPlaylistVideos(int kindId);

    @Query("DELETE FROM video WHERE kindId = :kindId")
    void deleteByKind(int kindId);

    @Query("DELETE FROM video")
    void deleteAll();
}
