package com.garnetec.app.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.data.model.YoutubeKind;
import app.data.model.entity.BaseStat;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;
import app.feed.dao.EntryDao;
import app.feed.dao.EntrySearchDao;
import app.feed.dao.EntrySearchQueries;
import app.feed.dao.FeedDaoImpl;
import app.model.timing.TimeRange;
import app.model.timing.bucket.TimingBucketA;
import app.model.timing.bucket.TimingBucketB;
import app.model.timing.bucket.TimingBucketC;
import app.model.timing.bucket.TimingBucketD;
import app.model.timing.bucket.TimingBucketE;
import app.model.timing.sampling.TimingSampleA;
import app.model.timing.sampling.TimingSampleB;
import app.model.timing.sampling.TimingSampleC;
import app.model.timing.sampling.TimingSampleD;
import app.model.timing.sampling.TimingSampleE;
import app.model.timing.window.TimingWindowA;
import app.model.timing.window.TimingWindowB;
import app.model.timing.window.TimingWindowC;
import app.model.timing.window.TimingWindowD;
import app.model.timing.window.TimingWindowE;
import app.model.track.TrackDetailed;
import app.model.track.TrackExtended;
import app.muv.post.dao.MuvPostDao;
import app.muv.post.dao.MuvPostDao_Impl;
import app.muv.post.dao.SavedCategoryDao;
import app.muv.post.dao.SavedPostDao;
import app.muv.post.dao.SavedPostDaoImpl;
import app.post.recent.data.CategoryDao;
import app.post.recent.data.PostRecentDao;
import app.post.recent.data.PostRecentDaoImpl;
import app.video.dao.VideoModuleDao;
import app.video.dao.VideoModuleDao_Impl;

/**
 * The app's database. Room generates AppDatabase_Impl and the DAOs declared abstract here; the
 * other DAOs are the app's own implementations over the same tables.
 */
@Database(entities = {DetailRecord.class, PositionedStat.class, TimedStat.class, LabeledEntry.class, RangeEntry.class,
        CountEntry.class, TimingSampleA.class, TimingSampleB.class, TimingSampleC.class, TimingSampleD.class,
        TimingSampleE.class, TimingWindowA.class, TimingWindowB.class, TimingWindowC.class, TimingWindowD.class,
        TimingWindowE.class, TimingBucketA.class, TimingBucketB.class, TimingBucketC.class, TimingBucketD.class,
        TimingBucketE.class, TimeRange.class, TrackExtended.class, YoutubeKind.class, BaseStat.class,
        ContentTables.Tag.class, ContentTables.Author.class, ContentTables.Comment.class, ContentTables.Bookmark.class,
        ContentTables.History.class, ContentTables.Notification.class, TrackDetailed.class}, version = 1,
        exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    /**
     * Feed entries stored longer than this many days go at the next cleanup.
     */
    public int days;

    public static synchronized AppDatabase getInstance(Context context, int days) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database").build();
        }
        instance.days = days;
        return instance;
    }

    public EntryDao feedDao() {
        return new FeedDaoImpl(this);
    }

    public EntrySearchQueries searchResultDao() {
        return new EntrySearchDao(this);
    }

    public VideoModuleDao labeledEntryDao() {
        return new VideoModuleDao_Impl(this);
    }

    public PostRecentDao timingSampleDao() {
        return new PostRecentDaoImpl(this);
    }

    public app.muv.post.dao.PostRecentDao timingWindowDao() {
        return new app.muv.post.dao.PostRecentDaoImpl(this);
    }

    public SavedPostDao savedPostDao() {
        return new SavedPostDaoImpl(this);
    }

    public MuvPostDao muvPostDao() {
        return new MuvPostDao_Impl(this);
    }

    public abstract FeedEntryDao entryDao();

    public abstract RangeEntryDao rangeEntryDao();

    public abstract CountEntryDao countEntryDao();

    public abstract MubPostDao syncedPostDao();

    public abstract CategoryDao relatedPostDao();

    public abstract MubSavedPostDao listedPostDao();

    public abstract MubSearchPostDao searchedPostDao();

    public abstract MuvRelatedPostDao relatedDao();

    public abstract SavedCategoryDao searchDao();

    public abstract VideoPostDao postDao();

    public abstract VideoRecentPostDao timingBucketDao();

    public abstract VideoRelatedPostDao getBucketCDao();

    public abstract VideoSavedPostDao favoriteDao();

    public abstract VideoSearchPostDao getBucketEDao();

    public abstract TimeRangeDao timeRangeDao();

    public abstract CleanupDao cleanupDao();

    public abstract FeedCategoryDao feedCategoryDao();

    public abstract VideoDao videoDao();

    public abstract YoutubeKindDao youtubeKindDao();

    public abstract YoutubeSearchDao youtubeSearchDao();

    public abstract ContentTables.TagDao tagDao();

    public abstract ContentTables.AuthorDao authorDao();

    public abstract ContentTables.CommentDao commentDao();

    public abstract ContentTables.BookmarkDao bookmarkDao();

    public abstract ContentTables.HistoryDao historyDao();

    public abstract ContentTables.NotificationDao notificationDao();
}
