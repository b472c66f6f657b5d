package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.sampling.TimingSampleE;

import java.util.List;

/**
 * Mub search results, in the server's order (table mub_post_search).
 */
@Dao
public interface MubSearchPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<TimingSampleE> posts);

    @Query("SELECT * FROM mub_post_search ORDER BY orderNum LIMIT :limit")
    List<TimingSampleE> getPosts(int limit);

    @Query("SELECT * FROM mub_post_search ORDER BY orderNum")
    DataSource.Factory<Integer, TimingSampleE> allPosts();

    @Query("DELETE FROM mub_post_search")
    void deleteAll();
}
