package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.TimedItem;

import java.util.List;

/**
 * The related posts of the open WordPress post, newest first (table
 * wp_post_related).
 */
@Dao
public interface WpRelatedPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimedItem> posts);

    @Query("SELECT * FROM wp_post_related WHERE postId != :postId ORDER BY dateMillis DESC")
    DataSource.Factory<Integer, TimedItem> getPagedByPostId(int postId);

    @Query("DELETE FROM wp_post_related")
    void deleteAll();
}
