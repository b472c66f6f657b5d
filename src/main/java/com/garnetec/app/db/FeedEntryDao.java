package com.garnetec.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.data.model.entity.PositionedStat;

import java.util.List;

/**
 * The stored entries of the feeds, newest first (table entry).
 */
@Dao
public interface FeedEntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PositionedStat entry);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<PositionedStat> entries);

    @Update
    int updateAll(List<PositionedStat> entries);

    @Query("SELECT * FROM entry WHERE id = :id")
    PositionedStat findById(int id);

    @Query("SELECT * FROM entry WHERE url = :url LIMIT 1")
    PositionedStat getByUrl(String url);

    @Query("SELECT * FROM entry WHERE feedId = :feedId AND url = :url LIMIT 1")
    PositionedStat getByLink(int feedId, String url);

    @Query("SELECT COUNT(*) FROM entry WHERE feedId = :feedId AND url = :url")
    int countByLink(int feedId, String url);

    @Query("SELECT COUNT(*) FROM entry WHERE feedId = :feedId AND title = :title AND date = :date")
    int countByTitle(int feedId, String title, String date);

    @Query("SELECT id FROM entry WHERE url = :url LIMIT 1")
    long getIdByGuid(String url);

    @Query("SELECT * FROM entry WHERE id IN (:ids) ORDER BY dateMillis DESC, id DESC")
    List<PositionedStat> getByIds(List<Long> ids);

    @Query("SELECT id FROM entry ORDER BY dateMillis DESC, id DESC")
    int[] getAllIds();

    @Query("SELECT id FROM entry WHERE feedId = :feedId ORDER BY dateMillis DESC, id DESC")
    int[] getIdsByFeed(int feedId);

    @Query("SELECT entry.id FROM entry INNER JOIN feed ON entry.feedId = feed.id WHERE feed.categoryId = :categoryId ORDER BY entry.dateMillis DESC, entry.id DESC")
    int[] getIdsByCategory(int categoryId);

    @Query("SELECT * FROM entry ORDER BY dateMillis DESC, id DESC")
    DataSource.Factory<Integer, PositionedStat> getAllEntries();

    @Query("SELECT * FROM entry WHERE feedId = :feedId ORDER BY dateMillis DESC, id DESC")
    DataSource.Factory<Integer, PositionedStat> getEntriesByFeed(int feedId);

    @Query("SELECT entry.* FROM entry INNER JOIN feed ON entry.feedId = feed.id WHERE feed.categoryId = :categoryId ORDER BY entry.dateMillis DESC, entry.id DESC")
    DataSource.Factory<Integer, PositionedStat> getEntriesByCategory(int categoryId);

    @Query("SELECT * FROM entry WHERE isBookmarked = 1 ORDER BY dateMillis DESC, id DESC")
    DataSource.Factory<Integer, PositionedStat> getBookmarkedEntries();

    /**
     * Other entries of the same feed as the entry at url.
     */
    @Query("SELECT * FROM entry WHERE feedId = (SELECT feedId FROM entry WHERE url = :url LIMIT 1) AND url != :url ORDER BY dateMillis DESC, id DESC LIMIT :limit")
    List<PositionedStat> getRelatedEntries(String url, int limit);

    @Query("SELECT * FROM entry WHERE url != :url ORDER BY dateMillis DESC, id DESC LIMIT :limit")
    List<PositionedStat> getFallbackEntries(String url, int limit);

    @Query("UPDATE entry SET isBookmarked = :state WHERE url IN (:urls)")
    void updateBookmark(int state, List<String> urls);

    @Query("UPDATE entry SET isUnread = :isUnread WHERE url IN (:urls)")
    void updateUnread(int isUnread, List<String> urls);

    @Query("DELETE FROM entry WHERE url = :url")
    void deleteByLink(String url);

    @Query("DELETE FROM entry WHERE feedId = :feedId")
    void deleteByFeedId(int feedId);

    @Query("DELETE FROM entry WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);
}
