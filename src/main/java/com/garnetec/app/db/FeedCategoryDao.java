package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.entity.BaseStat;

import java.util.List;

/**
 * The categories of the home feeds (table feed_category): priority is the category id that feeds
 * carry, label its title.
 */
@Dao
public interface FeedCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BaseStat> categories);

    @Query("SELECT * FROM feed_category ORDER BY priority")
    List<BaseStat> getAll();

    @Query("DELETE FROM feed_category")
    void deleteAll();
}
