package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.sampling.TimingSampleD;

import java.util.List;

/**
 * Saved (favourite) mub posts, newest first (table mub_post_saved).
 */
@Dao
public interface MubSavedPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimingSampleD post);

    @Query("SELECT * FROM mub_post_saved WHERE postId = :postId")
    TimingSampleD getById(int postId);

    @Query("SELECT * FROM mub_post_saved ORDER BY timestamp DESC")
    DataSource.Factory<Integer, TimingSampleD> getPaged();

    @Query("DELETE FROM mub_post_saved WHERE postId = :postId")
    void deleteById(int postId);

    @Query("SELECT * FROM mub_post_saved ORDER BY timestamp DESC")
    List<TimingSampleD> getAll();
}
