package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.timing.window.TimingWindowC;

import java.util.List;

/**
 * The related posts of the open muv post, in the server's order (table muv_post_related).
 */
@Dao
public interface MuvRelatedPostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertPosts(List<TimingWindowC> posts);

    @Query("SELECT * FROM muv_post_related ORDER BY orderNum")
    List<TimingWindowC> getAll();

    @Query("SELECT * FROM muv_post_related WHERE postId != :postId ORDER BY orderNum")
    DataSource.Factory<Integer, TimingWindowC> getRelatedPostsFactory(int postId);

    @Query("DELETE FROM muv_post_related")
    void deleteAll();
}
