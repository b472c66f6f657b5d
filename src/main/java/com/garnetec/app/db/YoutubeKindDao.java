package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.YoutubeKind;

import java.util.List;

/**
 * The details of the video module's YouTube channels and playlists (table youtube_kind).
 */
@Dao
public interface YoutubeKindDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<YoutubeKind> kinds);

    @Query("DELETE FROM youtube_kind")
    void deleteAll();
}
