package com.garnetec.app.service.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.data.AppRepository;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;

import com.garnetec.app.AppLifecycleObserver;
import com.garnetec.app.MyApplication;
import com.garnetec.app.db.AppDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The feed workers as WorkManager runs them, against feeds served from src/test/resources/feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedWorkersTest {
    private HttpServer server;
    private String base;
    private String searchQuery;
    private MyApplication app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/wp-json/wp/v2/posts")) {
                searchQuery = exchange.getRequestURI().getQuery();
                path = "/wp-search.json";
            }
            byte[] bytes;
            try (InputStream in = getClass().getResourceAsStream("/feeds" + path)) {
                bytes = in.readAllBytes();
            }
            if (!path.endsWith(".png")) {
                bytes = new String(bytes, StandardCharsets.UTF_8).replace("http://feeds.test", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        app = (MyApplication) RuntimeEnvironment.getApplication();
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        db.days = app.days;
        Field repository = MyApplication.class.getDeclaredField("repository");
        repository.setAccessible(true);
        repository.set(app, new AppRepository(db));

        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(now), true));
    }

    @After
    public void tearDown() {
        server.stop(0);
        db.close();
        AppLifecycleObserver.isInForeground = false;
    }

    @Test
    public void rssSyncStoresEntriesOnceAndKeepsTheReadersState() throws Exception {
        db.feedDao().updateEntries(Collections.singletonList(feed(1, 3, "Local news", "/rss.xml")));
        Data input = new Data.Builder().putInt("feed_id", 1).build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build()));

        PositionedStat first = db.entryDao().getByUrl("http://example.org/first");
        assertEquals("First post", first.title);
        assertEquals("Ann", first.author);
        assertEquals(1, first.feedId);
        assertEquals("Local news", first.feedTitle);
        assertEquals("Mon, 06 Sep 2021 16:45:00 +0000", first.date);
        assertEquals(1630946700000L, first.dateMillis);
        assertTrue(first.content.contains("<p>First body</p>"));
        assertFalse(first.content.contains("script"));
        assertEquals("http://example.org/img/first.png", first.thumbUrl);
        assertEquals(1, first.isUnread);
        // https links are stored as http; an enclosure image leads the content
        PositionedStat second = db.entryDao().getByUrl("http://example.org/second");
        assertEquals(1631008800000L, second.dateMillis);
        assertEquals("http://example.org/second.jpg", second.thumbUrl);
        assertTrue(second.content.startsWith("<img src=\"http://example.org/second.jpg\">"));
        assertTrue(second.content.contains("Second body"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_feed_refreshed_1", false));

        db.entryDao().updateBookmark(1, Collections.singletonList("http://example.org/first"));
        run(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build());
        db.cleanupDao().cleanup(); // entries synced again keep the time they were stored
        assertEquals(2, db.entryDao().getAllIds().length);
        first = db.entryDao().getByUrl("http://example.org/first");
        assertEquals(1, first.isBookmarked);
        assertEquals(1630946700000L, first.dateMillis);
        assertEquals("http://example.org/img/first.png", first.thumbUrl);
    }

    @Test
    public void categorySyncStoresAtomYoutubeAndWordpressEntries() throws Exception {
        DetailRecord wordpress = feed(6, 7, "Site", "/wp-json/wp/v2/posts?_embed=1");
        wordpress.attempts = 1;
        db.feedDao().updateEntries(Arrays.asList(feed(2, 7, "Channel", "/atom.xml"), wordpress));
        Data input = new Data.Builder().putInt("cat_id", 7).putBoolean("is_category", true).build();
        run(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build());

        PositionedStat article = db.entryDao().getByUrl("http://example.org/article");
        assertEquals("An article", article.title);
        assertEquals("Bob", article.author);
        assertEquals("2021-09-04T12:00:00Z", article.date);
        assertEquals(1630756800000L, article.dateMillis);
        assertTrue(article.content.contains("<p>Article body</p>"));
        assertEquals("http://example.org/a.png", article.thumbUrl);
        PositionedStat video = db.entryDao().getByUrl("http://www.youtube.com/watch?v=abc123");
        assertEquals(1630828800000L, video.dateMillis);
        assertTrue(video.content.contains("https://www.youtube.com/embed/abc123?feature=oembed"));
        assertTrue(video.content.contains("About the video"));
        assertEquals("https://i.ytimg.com/vi/abc123/hqdefault.jpg", video.thumbUrl);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_category_refreshed_7", false));
        // the category's further feeds are fetched asynchronously
        PositionedStat post = awaitEntry("http://example.org/?p=11");
        assertEquals("Android tips", post.title);
        assertEquals(6, post.feedId);
        assertEquals("http://example.org/tips-300x200.jpg", post.thumbUrl);
        db.cleanupDao().cleanup();
        assertNotNull(db.entryDao().getByUrl("http://example.org/?p=11"));
    }

    @Test
    public void fullArticleFeedsStoreTheSelectedPartOfEachPage() throws Exception {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(Collections.singletonMap("app_brute_feeds_json", "{\"isEnabled\": true, \"numEntries\": 5,"
                + " \"bruteFeeds\": [{\"url\": \"" + base + "/scrape.xml\", \"cssQuery\": \"div.article\", \"remove\": \"div.ad\"}]}"));
        remoteConfig.fetchAndActivate();
        db.feedDao().updateEntries(Collections.singletonList(feed(5, 3, "Long reads", "/scrape.xml")));
        run(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(new Data.Builder().putInt("feed_id", 5).build()).build());

        // the pages are fetched on a pool of their own
        PositionedStat page = awaitEntry(base + "/page.html");
        assertEquals("Long read", page.title);
        assertEquals(5, page.feedId);
        assertEquals(1630946700000L, page.dateMillis);
        assertTrue(page.content.contains("<p>Full text</p>"));
        assertFalse(page.content.contains("Buy now"));
        assertEquals(base + "/full.png", page.thumbUrl);
        assertEquals(1, page.isUnread);

        // the periodic sync in the background scrapes the page again and notifies its one new post:
        // its title over its feed's name, with its image
        db.entryDao().deleteByLink(page.url);
        run(new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class).build());
        page = awaitEntry(base + "/page.html");
        assertTrue(page.content.contains("<p>Full text</p>"));
        assertFalse(page.content.contains("Buy now"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Bundle shown = shadowOf(manager).getAllNotifications().get(0).extras;
        assertEquals("Long read", shown.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Long reads", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void searchWorkerFillsTheSearchTable() throws Exception {
        DetailRecord site = feed(3, 1, "Site", "/rss.xml");
        site.mode = 1;
        site.summary = base + "/";
        db.feedDao().updateEntries(Collections.singletonList(site));
        Data input = new Data.Builder().putString("search_query", "android").build();
        run(new OneTimeWorkRequest.Builder(FeedSearchWorker.class).setInputData(input).build());

        assertTrue(searchQuery.contains("search=android"));
        TimedStat result = db.searchResultDao().findByUrl("http://example.org/?p=11");
        assertEquals("Android tips", result.title);
        assertEquals(11, result.postId);
        assertEquals("Cy", result.author);
        assertEquals(3, result.feedId);
        assertEquals("http://example.org/tips-300x200.jpg", result.thumbUrl);
        assertTrue(result.content.startsWith("<img src=\"http://example.org/tips-300x200.jpg\">"));
        assertTrue(result.timeStamp > 0);
    }

    @Test
    public void periodicSyncNotifiesNewEntriesOnlyInTheBackground() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        db.feedDao().updateEntries(Collections.singletonList(feed(1, 3, "Local news", "/rss.xml")));
        AppLifecycleObserver.isInForeground = true;
        run(new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class).build());
        assertEquals(2, db.entryDao().getAllIds().length);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        db.feedDao().updateEntries(Collections.singletonList(feed(2, 7, "Channel", "/atom.xml")));
        AppLifecycleObserver.isInForeground = false;
        run(new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class).build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("2 new posts", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text.contains("An article") && text.contains("A video") && !text.contains("First post"));
    }

    @Test
    public void workManagerStartsFromTheApplication() {
        WorkManagerImpl.setDelegate(null);
        assertNotNull(WorkManager.getInstance(app));
    }

    private DetailRecord feed(int id, int category, String name, String path) {
        DetailRecord feed = new DetailRecord();
        feed.id = id;
        feed.type = category;
        feed.name = name;
        feed.title = base + path;
        return feed;
    }

    private PositionedStat awaitEntry(String url) throws InterruptedException {
        PositionedStat entry = null;
        for (int i = 0; i < 100 && entry == null; i++) {
            Thread.sleep(50);
            entry = db.entryDao().getByUrl(url);
        }
        return entry;
    }

    private WorkInfo.State run(OneTimeWorkRequest request) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.enqueue(request).getResult().get();
        shadowOf(Looper.getMainLooper()).idle();
        return workManager.getWorkInfoById(request.getId()).get().getState();
    }
}
