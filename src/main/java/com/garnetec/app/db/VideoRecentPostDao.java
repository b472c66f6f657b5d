package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.bucket.TimingBucketB;

import java.util.List;

/**
 * Recently watched video posts, newest first (table video_post_recent).
 */
@Dao
public interface VideoRecentPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimingBucketB post);

    @Query("SELECT * FROM video_post_recent ORDER BY timestamp DESC")
    List<TimingBucketB> getAll();

    @Query("SELECT * FROM video_post_recent ORDER BY timestamp DESC")
    DataSource.Factory<Integer, TimingBucketB> getPagedList();

    @Query("DELETE FROM video_post_recent WHERE postId IN (:ids)")
    void deleteByIds(List<Integer> ids);
}
