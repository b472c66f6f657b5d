package app.feed.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.data.AppRepository;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.TimedStat;
import app.feed.search.FeedSearchViewModel;

import com.garnetec.app.MyApplication;
import com.garnetec.app.db.AppDatabase;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The feed screens' view models: a pull-to-refresh syncs the list's feed or category through
 * FeedSyncWorker under the tag the list observes; a new search drops the previous results.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedViewModelsTest {
    private HttpServer server;
    private String base;
    private MyApplication app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes;
            try (InputStream in = getClass().getResourceAsStream("/feeds" + exchange.getRequestURI().getPath())) {
                bytes = in.readAllBytes();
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
        Field repository = MyApplication.class.getDeclaredField("repository");
        repository.setAccessible(true);
        repository.set(app, new AppRepository(db));
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(now), true));
        db.feedDao().updateEntries(Arrays.asList(feed(1, 3, "/rss.xml"), feed(2, 4, "/atom.xml")));
    }

    @After
    public void tearDown() {
        server.stop(0);
        db.close();
    }

    @Test
    public void refreshFeedSyncsThatFeedOnly() throws Exception {
        new FeedViewModel(app).refreshFeed(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WorkInfo.State.SUCCEEDED, state("tag_feed_refresh_work1"));
        assertEquals(2, db.entryDao().getIdsByFeed(1).length);
        assertEquals(0, db.entryDao().getIdsByFeed(2).length);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_feed_refreshed_1", false));
    }

    @Test
    public void refreshCategorySyncsTheFeedsOfThatCategory() throws Exception {
        new FeedViewModel(app).refreshCategory(4, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WorkInfo.State.SUCCEEDED, state("tag_cat_feeds_refresh_work4"));
        assertEquals(2, db.entryDao().getIdsByCategory(4).length);
        assertEquals(0, db.entryDao().getIdsByFeed(1).length);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_category_refreshed_4", false));
    }

    @Test
    public void cancelSearchDropsThePreviousResults() throws Exception {
        TimedStat old = new TimedStat();
        old.url = "http://example.org/old";
        old.title = "Old result";
        db.searchResultDao().insertAll(Collections.singletonList(old));

        FeedSearchViewModel viewModel = new FeedSearchViewModel(app);
        viewModel.cancelSearch();
        CountDownLatch done = new CountDownLatch(1);
        viewModel.executors.diskIO.execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);

        assertNull(db.searchResultDao().findByUrl("http://example.org/old"));
    }

    private WorkInfo.State state(String tag) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        assertEquals(1, infos.size());
        return infos.get(0).getState();
    }

    private DetailRecord feed(int id, int category, String path) {
        DetailRecord feed = new DetailRecord();
        feed.id = id;
        feed.type = category;
        feed.name = "Feed " + id;
        feed.title = base + path;
        return feed;
    }
}
