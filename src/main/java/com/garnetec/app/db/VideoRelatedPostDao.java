package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.bucket.TimingBucketC;

import java.util.List;

/**
 * The related posts of the open video post, in the server's order (table video_post_related).
 */
@Dao
public interface VideoRelatedPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingBucketC> posts);

    @Query("SELECT * FROM video_post_related ORDER BY orderNum")
    List<TimingBucketC> getAll();

    @Query("SELECT * FROM video_post_related WHERE postId != :postId ORDER BY orderNum")
    DataSource.Factory<Integer, TimingBucketC> getPagedByPostId(int postId);

    @Query("DELETE FROM video_post_related")
    void deleteAll();
}
