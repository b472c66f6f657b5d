package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.bucket.TimingBucketA;

import java.util.List;

/**
 * The posts of the WordPress video modules, in the order their pages were stored (table video_post).
 */
@Dao
public interface VideoPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingBucketA> posts);

    @Query("SELECT * FROM video_post ORDER BY id LIMIT :limit")
    List<TimingBucketA> getPage(int limit);

    @Query("SELECT * FROM video_post WHERE moduleId = :moduleId ORDER BY id")
    DataSource.Factory<Integer, TimingBucketA> getPostsByModule(int moduleId);

    @Query("DELETE FROM video_post WHERE moduleId = :moduleId")
    void deleteByModule(int moduleId);

    @Query("DELETE FROM video_post")
    void deleteAll();
}
