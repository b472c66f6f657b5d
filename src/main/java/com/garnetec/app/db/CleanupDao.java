package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RoomDatabase;

import java.util.concurrent.TimeUnit;

/**
 * Removes the feed entries that are older than the database's day count.
 */
@Dao
public abstract class CleanupDao {
    private final AppDatabase database;

    public CleanupDao(RoomDatabase database) {
        this.database = (AppDatabase) database;
    }

    /**
     * Deletes the entries stored more than days ago; bookmarked entries stay.
     */
    public void cleanup() {
        deleteEntriesBefore(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(database.days));
    }

    @Query("DELETE FROM entry WHERE isBookmarked = 0 AND timeStamp < :before")
    abstract void deleteEntriesBefore(long before);
}
