package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.sampling.TimingSampleA;

import java.util.List;

/**
 * The posts of the mub modules, in the order their pages were stored (table mub_post).
 */
@Dao
public interface MubPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingSampleA> posts);

    @Query("SELECT * FROM mub_post ORDER BY id LIMIT :limit")
    List<TimingSampleA> getPosts(int limit);

    @Query("SELECT * FROM mub_post WHERE moduleId = :moduleId ORDER BY id")
    DataSource.Factory<Integer, TimingSampleA> getPagedByModule(int moduleId);

    @Query("DELETE FROM mub_post WHERE moduleId = :moduleId")
    void deleteByModule(int moduleId);

    @Query("DELETE FROM mub_post")
    void deleteAll();
}
