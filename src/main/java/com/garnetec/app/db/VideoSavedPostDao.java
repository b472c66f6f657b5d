package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.bucket.TimingBucketD;

import java.util.List;

/**
 * Saved (favourite) video posts, newest first (table video_post_saved).
 */
@Dao
public interface VideoSavedPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimingBucketD post);

    @Query("SELECT * FROM video_post_saved WHERE postId = :postId")
    TimingBucketD getById(int postId);

    @Query("SELECT * FROM video_post_saved ORDER BY timestamp DESC")
    DataSource.Factory<Integer, TimingBucketD> getPagedList();

    @Query("DELETE FROM video_post_saved WHERE postId = :postId")
    void deleteById(int postId);

    @Query("SELECT * FROM video_post_saved ORDER BY timestamp DESC")
    List<TimingBucketD> getAll();
}
