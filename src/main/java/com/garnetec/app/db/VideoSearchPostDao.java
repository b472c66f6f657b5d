package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.bucket.TimingBucketE;

import java.util.List;

/**
 * Video search results, in the server's order (table video_post_search).
 */
@Dao
public interface VideoSearchPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingBucketE> posts);

    @Query("SELECT * FROM video_post_search ORDER BY orderNum LIMIT :limit")
    List<TimingBucketE> getPage(int limit);

    @Query("SELECT * FROM video_post_search ORDER BY orderNum")
    DataSource.Factory<Integer, TimingBucketE> getPosts();

    @Query("DELETE FROM video_post_search")
    void deleteAll();
}
