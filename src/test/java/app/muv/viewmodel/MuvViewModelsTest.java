package app.muv.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.model.timing.TimingBase;
import app.model.timing.window.TimingWindowB;
import app.model.timing.window.TimingWindowC;
import app.model.timing.window.TimingWindowD;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.google.firebase.FirebaseApp;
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
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The muv view models against a local WordPress posts endpoint that answers page 1 with
 * wp/posts-1.json (posts 13 and 7) and page 2 with wp/posts-2.json (post 9).
 */
@RunWith(RobolectricTestRunner.class)
public class MuvViewModelsTest {
    private static final String[] TABLES = {"muv_post", "muv_post_recent", "muv_post_saved", "muv_post_related", "muv_post_search"};
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-json/wp/v2/posts", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            byte[] body;
            try (InputStream in = getClass().getResourceAsStream(
                    ("&" + query + "&").contains("&page=2&") ? "/wp/posts-2.json" : "/wp/posts-1.json")) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wp_muv_api_base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/").apply();
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Configuration config = new Configuration.Builder().setExecutor(background)
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
        clearTables();
    }

    @After
    public void tearDown() throws Exception {
        clearTables();
        server.stop(0);
    }

    private void clearTables() {
        for (String table : TABLES) {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        }
    }

    /** Runs after the work enqueued so far (the work runs on the same single thread). */
    private <T> T onBackground(Callable<T> task) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    private void awaitWork(String tag) throws Exception {
        boolean running = true;
        while (running) {
            running = false;
            for (WorkInfo info : onBackground(() -> WorkManager.getInstance(app).getWorkInfosByTag(tag).get())) {
                running |= !info.getState().isFinished();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> modulePostIds(int moduleId) throws Exception {
        return onBackground(() -> {
            List<Integer> ids = new ArrayList<>();
            database.muvPostDao().getAll().forEach(post -> {
                if (post.muvModuleId == moduleId) {
                    ids.add(post.postId);
                }
            });
            return ids;
        });
    }

    /** The first paged list the live data gives, loaded as far as its initial load. */
    private <T> List<T> firstList(LiveData<PagedList<T>> data) throws Exception {
        List<PagedList<T>> lists = new CopyOnWriteArrayList<>();
        data.observeForever(list -> {
            if (list != null) {
                lists.add(list);
            }
        });
        for (int i = 0; i < 200 && lists.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new ArrayList<>(lists.get(0).snapshot());
    }

    private static <T extends TimingBase> T row(T row, String title, long timestamp) {
        row.title = title;
        row.format = "video";
        row.timestamp = timestamp;
        return row;
    }

    private static List<String> titles(List<? extends TimingBase> rows) {
        List<String> titles = new ArrayList<>();
        rows.forEach(row -> titles.add(row.title));
        return titles;
    }

    @Test
    public void refreshRunsOnlyOnPageOneWhileTheModuleIsNotLoadingAndLoadMoreAsksTheNextPage() throws Exception {
        SyncViewModel viewModel = new SyncViewModel(app);
        Bundle args = new Bundle();
        args.putInt("module_id", 5);
        args.putString("cat_id", "4");
        args.putString("cat_id_exclude", "");
        SyncBoundaryCallback callback = new SyncBoundaryCallback(viewModel, args);

        PrefsStore.setMuvPageLoading(app, 5, false);
        PrefsStore.setMuvPageNumber(app, 5, 2);
        callback.onZeroItemsLoaded();
        PrefsStore.setMuvPageNumber(app, 5, 1);
        PrefsStore.setMuvPageLoading(app, 5, true);
        callback.onZeroItemsLoaded();
        awaitWork("muv_post_refresh_work5");
        assertEquals(0, queries.size());

        PrefsStore.setMuvPageLoading(app, 5, false);
        callback.onZeroItemsLoaded();
        awaitWork("muv_post_refresh_work5");
        assertEquals(1, queries.size());
        assertEquals(Arrays.asList(13, 7), modulePostIds(5));
        assertFalse(PrefsStore.isMuvPageLoading(app, 5));

        callback.onItemAtEndLoaded(null);
        awaitWork("muv_load_more_work5");
        assertEquals(2, queries.size());
        assertEquals(true, ("&" + queries.get(1) + "&").contains("&page=2&"));
        assertEquals(true, queries.get(1).contains("categories=4"));
        assertEquals(Arrays.asList(13, 7, 9), modulePostIds(5));
        assertEquals(3, PrefsStore.getMuvPageNumber(app, 5));
    }

    @Test
    public void searchLoadMoreAsksTheStoredPageOfTheQueryAndClearCacheDropsTheResults() throws Exception {
        SearchViewModel viewModel = new SearchViewModel(app);
        viewModel.query = "stream";
        PrefsStore.setMuvPageNumberSearch(app, 2);
        new SearchBoundaryCallback(viewModel).onItemAtEndLoaded(null);
        awaitWork("muv_post_search_load_more_work");
        assertEquals(true, queries.get(0).contains("search=stream"));
        assertEquals(true, ("&" + queries.get(0) + "&").contains("&page=2&"));
        assertEquals(Arrays.asList("Release notes 1.0"), onBackground(() -> titles(database.searchDao().getPosts(10))));

        viewModel.clearCache();
        int left = 1;
        for (int i = 0; i < 200 && left > 0; i++) {
            Thread.sleep(10);
            left = onBackground(() -> database.searchDao().getPosts(10).size());
        }
        assertEquals(0, left);
    }

    @Test
    public void recentSavedAndRelatedListsComeInTheDaosOrder() throws Exception {
        onBackground(() -> {
            for (int id = 1; id <= 3; id++) {
                TimingWindowB recent = row(new TimingWindowB(), "recent " + id, id == 2 ? 300 : id * 100);
                recent.postId = id;
                database.timingWindowDao().insert(recent);
            }
            TimingWindowD saved = row(new TimingWindowD(), "saved first", 100);
            saved.postId = 1;
            database.savedPostDao().insert(saved);
            TimingWindowD savedLater = row(new TimingWindowD(), "saved later", 200);
            savedLater.postId = 2;
            database.savedPostDao().insert(savedLater);
            List<TimingWindowC> related = new ArrayList<>();
            for (int id : new int[]{3, 5, 8}) {
                TimingWindowC post = row(new TimingWindowC(), "related " + id, 0);
                post.postId = id;
                related.add(post);
            }
            database.relatedDao().insertPosts(related);
            return null;
        });

        FeedViewModel recent = new FeedViewModel(app);
        recent.loadFeed();
        assertEquals(Arrays.asList("recent 2", "recent 3", "recent 1"), titles(firstList(recent.pagedList)));

        SavedPostsViewModel saved = new SavedPostsViewModel(app);
        saved.loadSaved();
        assertEquals(Arrays.asList("saved later", "saved first"), titles(firstList(saved.pagedList)));

        RelatedPostViewModel related = new RelatedPostViewModel(app);
        related.arguments = new Bundle();
        related.arguments.putInt("post_id", 5);
        related.loadPosts();
        assertEquals(Arrays.asList("related 3", "related 8"), titles(firstList(related.pagedList)));
    }
}
