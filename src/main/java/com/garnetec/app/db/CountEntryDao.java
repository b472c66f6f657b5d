package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.model.CountEntry;

import java.util.List;

/**
 * The tabs of the muv module (table muv_category).
 */
@Dao
public interface CountEntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CountEntry> entries);

    @Query("SELECT * FROM muv_category")
    List<CountEntry> getAll();

    @Query("DELETE FROM muv_category")
    void deleteAll();
}
