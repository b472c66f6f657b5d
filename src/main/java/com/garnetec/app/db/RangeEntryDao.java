package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.RangeEntry;

import java.util.List;

/**
 * The tabs of the mub module (table mub_category).
 */
@Dao
public interface RangeEntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RangeEntry> entries);

    @Query("SELECT * FROM mub_category")
    List<RangeEntry> getAll();

    @Query("DELETE FROM mub_category")
    void deleteAll();
}
