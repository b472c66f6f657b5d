package app.mub.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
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
import app.model.timing.sampling.TimingSampleA;
import app.model.timing.sampling.TimingSampleB;
import app.model.timing.sampling.TimingSampleC;
import app.model.timing.sampling.TimingSampleD;
import app.model.timing.sampling.TimingSampleE;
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
import java.util.concurrent.FutureTask;

/**
 * The rules the mub screens rest on, through the view models and their paging callbacks, against
 * a local WordPress posts endpoint answering wp/posts-1.json (posts 13, 7) and wp/posts-2.json
 * (post 9).
 */
@RunWith(RobolectricTestRunner.class)
public class MubViewModelsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /** The workers' runs, held until finish() runs them. */
    private final List<Runnable> held = new CopyOnWriteArrayList<>();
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
        prefs.edit().clear().putString("wp_mub_api_base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/").commit();
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Configuration config = new Configuration.Builder().setExecutor(held::add)
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
        onBackground(() -> {
            database.clearAllTables();
            return null;
        });
    }

    @After
    public void tearDown() throws Exception {
        onBackground(() -> {
            database.clearAllTables();
            return null;
        });
        server.stop(0);
    }

    private <T> T onBackground(Callable<T> task) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    /** Runs the held workers (off the main thread, as Room wants) until the unique work ends. */
    private void finish(String uniqueName) throws Exception {
        List<WorkInfo> infos;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (!held.isEmpty()) {
                background.submit(held.remove(0)).get();
            }
            infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        } while (infos.isEmpty() || !infos.get(0).getState().isFinished());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows(String sql) throws Exception {
        return onBackground(() -> {
            List<String> rows = new ArrayList<>();
            try (android.database.Cursor cursor = database.query(sql, null)) {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(0));
                }
            }
            return rows;
        });
    }

    /** The titles of the first page the live paged list delivers (its initial load). */
    private <T extends TimingBase> List<String> titles(LiveData<PagedList<T>> live) throws Exception {
        List<List<String>> seen = new ArrayList<>();
        live.observeForever(list -> {
            if (list != null) {
                List<String> titles = new ArrayList<>();
                for (T post : list) {
                    titles.add(post.title);
                }
                seen.add(titles);
            }
        });
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return seen.get(0);
    }

    private Bundle module(int id) {
        Bundle args = new Bundle();
        args.putInt("module_id", id);
        args.putString("cat_id", "4");
        return args;
    }

    @Test
    public void refreshRunsOnlyOnPageOneWhileTheModuleIsNotLoading() throws Exception {
        SyncBoundaryCallback callback = new SyncBoundaryCallback(new MubPostSyncViewModel(app), module(3));

        PrefsStore.setMubPageNumber(app, 3, 2);
        callback.onZeroItemsLoaded();
        PrefsStore.setMubPageNumber(app, 3, 1);
        PrefsStore.setMubPageLoading(app, 3, true);
        callback.onZeroItemsLoaded();
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("name_mub_refresh_work3").get().isEmpty());

        PrefsStore.setMubPageLoading(app, 3, false);
        callback.onZeroItemsLoaded();
        assertTrue(PrefsStore.isMubPageLoading(app, 3));
        finish("name_mub_refresh_work3");
        assertTrue(queries.get(0).contains("page=1") && queries.get(0).contains("categories=4"));
        assertEquals(Arrays.asList("13", "7"), rows("SELECT postId FROM mub_post WHERE moduleId = 3 ORDER BY id"));
        assertEquals(2, PrefsStore.getMubPageNumber(app, 3));
        assertFalse(PrefsStore.isMubPageLoading(app, 3));
    }

    @Test
    public void loadMoreSetsTheLoadingFlagAndAppendsTheNextPage() throws Exception {
        MubPostSyncViewModel viewModel = new MubPostSyncViewModel(app);
        SyncBoundaryCallback callback = new SyncBoundaryCallback(viewModel, module(3));
        callback.onZeroItemsLoaded();
        finish("name_mub_refresh_work3");

        // While the module's flag is set, an end of the list enqueues nothing.
        PrefsStore.setMubPageLoading(app, 3, true);
        callback.onItemAtEndLoaded(new TimingSampleA());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("name_mub_load_more_work3").get().isEmpty());
        PrefsStore.setMubPageLoading(app, 3, false);

        callback.onItemAtEndLoaded(new TimingSampleA());
        assertTrue(PrefsStore.isMubPageLoading(app, 3));
        finish("name_mub_load_more_work3");
        assertTrue(queries.get(1).contains("page=2"));
        assertEquals(Arrays.asList("13", "7", "9"), rows("SELECT postId FROM mub_post WHERE moduleId = 3 ORDER BY id"));
        assertEquals(3, PrefsStore.getMubPageNumber(app, 3));

        // The worker clears the flag before it ends: an end of the list reached while it still
        // runs queues the next page behind it instead of being dropped.
        callback.onItemAtEndLoaded(new TimingSampleA());
        int queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("name_mub_load_more_work3").get().size();
        PrefsStore.setMubPageLoading(app, 3, false);
        callback.onItemAtEndLoaded(new TimingSampleA());
        assertEquals(queued + 1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("name_mub_load_more_work3").get().size());
    }

    @Test
    public void searchClearsThePreviousResultsAndLoadsMoreForTheCurrentQuery() throws Exception {
        MubPostSearchViewModel viewModel = new MubPostSearchViewModel(app);
        TimingSampleE old = new TimingSampleE();
        old.postId = 99;
        onBackground(() -> database.searchedPostDao().insertAll(Arrays.asList(old)));

        viewModel.clearSearchResults();
        FutureTask<Void> cleared = new FutureTask<>(() -> null);
        viewModel.executors.diskIO.execute(cleared);
        cleared.get();
        assertEquals(0, rows("SELECT postId FROM mub_post_search").size());

        viewModel.searchQuery = "web video";
        PrefsStore.setMubPageNumberSearch(app, 2);
        new SearchBoundaryCallback(viewModel).onItemAtEndLoaded(new TimingSampleE());
        finish("name_mub_post_search_load_more_work");
        assertTrue(queries.get(0).contains("search=web video") && queries.get(0).contains("page=2"));
        assertEquals(Arrays.asList("9"), rows("SELECT postId FROM mub_post_search"));
    }

    @Test
    public void pagedListsComeBackInTheDaosOrder() throws Exception {
        // No sync starts at the end of the module list while the module is loading.
        PrefsStore.setMubPageLoading(app, 3, true);
        onBackground(() -> {
            List<TimingSampleA> synced = new ArrayList<>();
            for (String title : new String[]{"first", "second", "third"}) {
                TimingSampleA post = new TimingSampleA();
                post.postId = synced.size() + 1;
                post.moduleId = 3;
                post.title = title;
                synced.add(post);
            }
            TimingSampleA other = new TimingSampleA();
            other.moduleId = 4;
            other.title = "other module";
            synced.add(1, other);
            database.syncedPostDao().insertAll(synced);
            for (int i = 1; i <= 3; i++) {
                TimingSampleB recent = new TimingSampleB();
                TimingSampleD saved = new TimingSampleD();
                TimingSampleC related = new TimingSampleC();
                recent.postId = saved.postId = related.postId = i;
                recent.title = saved.title = related.title = "post " + i;
                recent.timestamp = saved.timestamp = i;
                database.timingSampleDao().insert(recent);
                database.listedPostDao().insert(saved);
                database.relatedPostDao().insertAll(Arrays.asList(related));
            }
            return null;
        });

        MubPostSyncViewModel sync = new MubPostSyncViewModel(app);
        sync.loadPagedPosts(module(3));
        assertEquals(Arrays.asList("first", "second", "third"), titles(sync.pagedListLiveData));

        FeaturedPostViewModel recent = new FeaturedPostViewModel(app);
        recent.loadFeaturedPosts();
        assertEquals(Arrays.asList("post 3", "post 2", "post 1"), titles(recent.pagedListLiveData));

        PostListViewModel saved = new PostListViewModel(app);
        saved.loadPagedList();
        assertEquals(Arrays.asList("post 3", "post 2", "post 1"), titles(saved.pagedListLiveData));

        RelatedPostViewModel related = new RelatedPostViewModel(app);
        related.args = new Bundle();
        related.args.putInt("post_id", 2);
        related.loadRelatedPosts();
        assertEquals(Arrays.asList("post 1", "post 3"), titles(related.pagedListLiveData));
    }
}
