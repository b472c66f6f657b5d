package com.garnetec.app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.paging.DataSource;
import androidx.room.Room;
import androidx.room.paging.LimitOffsetDataSource;

import app.core.CleanupTask;
import app.data.model.LabeledEntry;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;
import app.model.timing.TimingBase;
import app.model.timing.bucket.TimingBucketB;
import app.model.timing.sampling.TimingSampleA;
import app.model.timing.sampling.TimingSampleB;
import app.model.timing.sampling.TimingSampleC;
import app.model.timing.window.TimingWindowA;
import app.model.timing.window.TimingWindowB;

import com.garnetec.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void insertWithIdZeroGetsKeyAndSameKeyReplaces() {
        DetailRecord feed = feed(0, 3, "https://a.example/feed");
        feed.name = "A";
        db.feedDao().updateEntries(Arrays.asList(feed, feed(0, 3, "https://b.example/feed")));
        DetailRecord stored = db.feedDao().findByUrl("https://a.example/feed");
        assertEquals(1, stored.id);
        assertEquals("A", stored.name);
        assertEquals(3, stored.type);
        stored.name = "A2";
        db.feedDao().updateEntries(Collections.singletonList(stored));
        assertEquals(2, db.feedDao().getAllEntries().size());
        assertEquals("A2", db.feedDao().findByUrl("https://a.example/feed").name);

        LabeledEntry module = new LabeledEntry();
        module.subModuleId = "video_youtube";
        module.uniqueId = "UC1";
        long[] ids = db.labeledEntryDao().insertAll(Arrays.asList(module, module));
        assertArrayEquals(new long[]{1, 2}, ids);
        assertEquals(2, db.labeledEntryDao().getBySubModuleId("video_youtube").size());

        assertEquals(Arrays.asList(1L, 2L), db.searchResultDao().insertAll(Arrays.asList(search("u1", 1), search("u2", 2))));
        TimedStat found = db.searchResultDao().findByFeedAndUrl(7, "u1");
        found.title = "changed";
        assertEquals(1, db.searchResultDao().updateAll(Collections.singletonList(found)));
        assertEquals("changed", db.searchResultDao().findByUrl("u1").title);

        db.timingSampleDao().insert(post(new TimingSampleB(), 5, "first", 1));
        db.timingSampleDao().insert(post(new TimingSampleB(), 5, "second", 2));
        assertEquals(1, db.timingSampleDao().getAll().size());
        assertEquals("second", db.timingSampleDao().getById(5).title);

        TimingWindowA muv = post(new TimingWindowA(), 9, "muv", 0);
        muv.muvModuleId = 4;
        assertEquals(Arrays.asList(1L, 2L), db.muvPostDao().insert(Arrays.asList(muv, muv)));
    }

    @Test
    public void pagedListsKeepTheirOrderAndFilters() {
        db.feedDao().updateEntries(Arrays.asList(feed(1, 10, "f1"), feed(2, 20, "f2")));
        db.entryDao().insertAll(Arrays.asList(entry(1, "old", 100, 0), entry(1, "new", 300, 1), entry(2, "other", 200, 0)));
        assertEquals(Arrays.asList("new", "old"), titles(db.entryDao().getEntriesByCategory(10)));
        assertEquals(Arrays.asList("new", "other", "old"), titles(db.entryDao().getAllEntries()));
        assertEquals(Collections.singletonList("new"), titles(db.entryDao().getBookmarkedEntries()));
        assertArrayEquals(new int[]{2, 1}, db.entryDao().getIdsByCategory(10));
        assertEquals(Collections.singletonList("old"), titlesOf(db.entryDao().getRelatedEntries("new", 5)));

        db.searchResultDao().insertAll(Arrays.asList(search("u2", 20), search("u1", 10), search("u2", 30)));
        List<TimedStat> results = load(db.searchResultDao().pagedEntries());
        assertEquals(2, results.size());
        assertEquals("u1", results.get(0).url);

        db.timingSampleDao().insert(post(new TimingSampleB(), 1, "older", 100));
        db.timingSampleDao().insert(post(new TimingSampleB(), 2, "newer", 200));
        assertEquals(Arrays.asList("newer", "older"), titles(db.timingSampleDao().pagingFactory()));

        TimingSampleA first = post(new TimingSampleA(), 11, "m1", 0);
        TimingSampleA other = post(new TimingSampleA(), 12, "m2", 0);
        TimingSampleA second = post(new TimingSampleA(), 13, "m1 again", 0);
        first.moduleId = second.moduleId = 1;
        other.moduleId = 2;
        db.syncedPostDao().insertAll(Arrays.asList(first, other, second));
        assertEquals(Arrays.asList("m1", "m1 again"), titles(db.syncedPostDao().getPagedByModule(1)));

        TimingWindowA muv = post(new TimingWindowA(), 21, "muv1", 0);
        TimingWindowA muvOther = post(new TimingWindowA(), 22, "muv2", 0);
        muv.muvModuleId = 4;
        muvOther.muvModuleId = 5;
        db.muvPostDao().insert(Arrays.asList(muv, muvOther));
        assertEquals(Collections.singletonList("muv1"), titles(db.muvPostDao().getPostsByModule(4)));
        db.muvPostDao().deleteByModule(4);
        assertEquals(Collections.singletonList("muv2"), titlesOf(db.muvPostDao().getAll()));

        db.relatedPostDao().insertAll(Arrays.asList(post(new TimingSampleC(), 50, "self", 0), post(new TimingSampleC(), 51, "rel", 0)));
        assertEquals(Collections.singletonList("rel"), titles(db.relatedPostDao().getPagedByPost(50)));
    }

    @Test
    public void watchedListsExpireByPostId() {
        db.timingBucketDao().insert(post(new TimingBucketB(), 1, "a", 1));
        db.timingBucketDao().insert(post(new TimingBucketB(), 2, "b", 2));
        db.timingWindowDao().insert(post(new TimingWindowB(), 1, "c", 1));
        db.timingBucketDao().deleteByIds(Collections.singletonList(1));
        db.timingWindowDao().deleteByIds(Collections.singletonList(1));
        assertEquals(Collections.singletonList("b"), titlesOf(db.timingBucketDao().getAll()));
        assertEquals(0, db.timingWindowDao().getAll().size());
    }

    @Test
    public void cleanupTaskRemovesOldEntriesButKeepsBookmarks() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.days = 7;
        long now = System.currentTimeMillis();
        PositionedStat old = entry(1, "old", 0, 0);
        PositionedStat kept = entry(1, "bookmarked", 0, 1);
        PositionedStat recent = entry(1, "recent", 0, 0);
        old.timeStamp = kept.timeStamp = now - TimeUnit.DAYS.toMillis(8);
        recent.timeStamp = now - TimeUnit.DAYS.toMillis(6);
        // Room refuses queries on the main thread outside tests, so the task runs as it would.
        List<String> left = Executors.newSingleThreadExecutor().submit(() -> {
            FeedEntryDao entries = app.getRepository().database.entryDao();
            entries.insertAll(Arrays.asList(old, kept, recent));
            new CleanupTask(app).run();
            return titles(entries.getAllEntries());
        }).get();
        assertEquals(Arrays.asList("recent", "bookmarked"), left);
    }

    private static DetailRecord feed(int id, int categoryId, String url) {
        DetailRecord feed = new DetailRecord();
        feed.id = id;
        feed.type = categoryId;
        feed.title = url;
        return feed;
    }

    private static PositionedStat entry(int feedId, String title, long dateMillis, int bookmarked) {
        PositionedStat entry = new PositionedStat();
        entry.feedId = feedId;
        entry.title = title;
        entry.url = title;
        entry.dateMillis = dateMillis;
        entry.isBookmarked = bookmarked;
        return entry;
    }

    private static TimedStat search(String url, long timeStamp) {
        TimedStat stat = new TimedStat();
        stat.feedId = 7;
        stat.url = url;
        stat.timeStamp = timeStamp;
        return stat;
    }

    private static <T extends TimingBase> T post(T post, int postId, String title, long timestamp) {
        post.title = title;
        post.timestamp = timestamp;
        try {
            post.getClass().getField("postId").setInt(post, postId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return post;
    }

    private static <T> List<T> load(DataSource.Factory<Integer, T> factory) {
        return ((LimitOffsetDataSource<T>) factory.create()).loadRange(0, 100);
    }

    private static List<String> titles(DataSource.Factory<Integer, ? extends Object> factory) {
        return titlesOf(load(factory));
    }

    private static List<String> titlesOf(List<?> rows) {
        List<String> titles = new ArrayList<>();
        for (Object row : rows) {
            try {
                titles.add((String) row.getClass().getField("title").get(row));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return titles;
    }
}
