package com.garnetec.app.db;

import androidx.room.Dao;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Query;

/**
 * Content tables that ResetTask clears and that nothing in this app fills yet: tags, authors,
 * comments, bookmarks, history and notifications, each keyed by its id.
 */
public final class ContentTables {
    private ContentTables() {
    }

    @Entity(tableName = "tag")
    public static class Tag {
        @PrimaryKey
        public int id;
    }

    @Entity(tableName = "author")
    public static class Author {
        @PrimaryKey
        public int id;
    }

    @Entity(tableName = "comment")
    public static class Comment {
        @PrimaryKey
        public int id;
    }

    @Entity(tableName = "bookmark")
    public static class Bookmark {
        @PrimaryKey
        public int id;
    }

    @Entity(tableName = "history")
    public static class History {
        @PrimaryKey
        public int id;
    }

    @Entity(tableName = "notification")
    public static class Notification {
        @PrimaryKey
        public int id;
    }

    @Dao
    public interface TagDao {
        @Query("DELETE FROM tag")
        void deleteAll();
    }

    @Dao
    public interface AuthorDao {
        @Query("DELETE FROM author")
        void deleteAll();
    }

    @Dao
    public interface CommentDao {
        @Query("DELETE FROM comment")
        void deleteAll();
    }

    @Dao
    public interface BookmarkDao {
        @Query("DELETE FROM bookmark")
        void deleteAll();
    }

    @Dao
    public interface HistoryDao {
        @Query("DELETE FROM history")
        void deleteAll();
    }

    @Dao
    public interface NotificationDao {
        @Query("DELETE FROM notification")
        void deleteAll();
    }
}
