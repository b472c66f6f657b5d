package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.TimeRange;

import java.util.List;

/**
 * Watched positions of played videos (table time_range).
 */
@Dao
public interface TimeRangeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimeRange range);

    @Query("SELECT * FROM time_range")
    List<TimeRange> getAll();

    @Query("DELETE FROM time_range WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);
}
