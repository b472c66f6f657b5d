package com.garnetec.app.service.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.mub.MubPostRecentWorker;
import com.garnetec.app.service.wordpress.mub.MubPostRelatedWorker;
import com.garnetec.app.service.wordpress.mub.MubPostSavedWorker;
import com.garnetec.app.service.wordpress.mub.MubPostSearchWorker;
import com.garnetec.app.service.wordpress.mub.MubPostSyncWorker;
import com.garnetec.app.service.wordpress.muv.MuvPostRecentWorker;
import com.garnetec.app.service.wordpress.muv.MuvPostRelatedWorker;
import com.garnetec.app.service.wordpress.muv.MuvPostSavedWorker;
import com.garnetec.app.service.wordpress.muv.MuvPostSearchWorker;
import com.garnetec.app.service.wordpress.muv.MuvPostSyncWorker;
import com.garnetec.app.service.wordpress.video.VideoPostRecentWorker;
import com.garnetec.app.service.wordpress.video.VideoPostRelatedWorker;
import com.garnetec.app.service.wordpress.video.VideoPostSavedWorker;
import com.garnetec.app.service.wordpress.video.VideoPostSearchWorker;
import com.garnetec.app.service.wordpress.video.VideoPostSyncWorker;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The WordPress workers of the three modules against a local server that answers the posts
 * endpoint with the fixtures wp/posts-1.json (page 1: posts 13 and 7) and wp/posts-2.json (page 2:
 * post 9), and an empty page for the search "nothing".
 */
@RunWith(RobolectricTestRunner.class)
public class WpPostWorkersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private volatile boolean failing;

    private static final String[] MODULES = {"mub", "muv", "video"};
    private static final String[] MODULE_COLUMNS = {"moduleId", "muvModuleId", "moduleId"};
    private static final int[] PER_PAGE = {10, 20, 10};
    private static final List<List<Class<? extends ListenableWorker>>> WORKERS = Arrays.asList(
            Arrays.asList(MubPostSyncWorker.class, MubPostSearchWorker.class, MubPostRelatedWorker.class,
                    MubPostRecentWorker.class, MubPostSavedWorker.class),
            Arrays.asList(MuvPostSyncWorker.class, MuvPostSearchWorker.class, MuvPostRelatedWorker.class,
                    MuvPostRecentWorker.class, MuvPostSavedWorker.class),
            Arrays.asList(VideoPostSyncWorker.class, VideoPostSearchWorker.class, VideoPostRelatedWorker.class,
                    VideoPostRecentWorker.class, VideoPostSavedWorker.class));

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-json/wp/v2/posts", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            byte[] body;
            if (query.contains("search=nothing")) {
                body = "[]".getBytes();
            } else {
                try (InputStream in = getClass().getResourceAsStream(
                        ("&" + query + "&").contains("&page=2&") ? "/wp/posts-2.json" : "/wp/posts-1.json")) {
                    body = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(failing ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/";
        for (String module : MODULES) {
            prefs.edit().putString("wp_" + module + "_api_base_url", base).apply();
            for (String table : new String[]{"", "_search", "_related", "_recent", "_saved"}) {
                database().execSQL("DELETE FROM " + module + "_post" + table);
            }
        }
        // The remote config's in-app defaults (page sizes), without the config sync that
        // initRemoteConfig starts: that one rewrites the module base URLs from the bundled JSON.
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(now), true));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SupportSQLiteDatabase database() {
        return ((MyApplication) context).getRepository().database.getOpenHelper().getWritableDatabase();
    }

    /**
     * Every row of the query, its columns joined with "|".
     */
    private List<String> rows(String sql, Object... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = database().query(sql, args)) {
            while (cursor.moveToNext()) {
                List<String> columns = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    columns.add(cursor.getString(i));
                }
                rows.add(String.join("|", columns));
            }
        }
        return rows;
    }

    /**
     * Runs the worker through WorkManager (doWork on its background executor, off the main
     * thread as Room wants) and returns its output.
     */
    private Data run(Class<? extends ListenableWorker> worker, Object... input) throws Exception {
        Data.Builder data = new Data.Builder();
        for (int i = 0; i < input.length; i += 2) {
            data.put((String) input[i], input[i + 1]);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(data.build()).build();
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        WorkInfo info;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
        } while (!info.getState().isFinished());
        shadowOf(Looper.getMainLooper()).idle();
        return info.getOutputData();
    }

    @Test
    public void syncStoresPageOneThenAppendsPageTwoAndClearsTheLoadingFlag() throws Exception {
        for (int m = 0; m < MODULES.length; m++) {
            String module = MODULES[m];
            String sql = "SELECT postId FROM " + module + "_post WHERE " + MODULE_COLUMNS[m] + " = ? ORDER BY id";
            prefs.edit().putBoolean("current_" + module + "_page_loading3", true).apply();
            queries.clear();

            Data refresh = run(WORKERS.get(m).get(0), "module_id", 3, "cat_id", "4", "cat_id_exclude", "",
                    "is_load_more", false);
            assertFalse(refresh.getBoolean("is_has_failed", true));
            assertEquals(Arrays.asList("13", "7"), rows(sql, 3));
            assertEquals(2, prefs.getInt("current_" + module + "_page_number3", 1));
            assertFalse(prefs.getBoolean("current_" + module + "_page_loading3", true));
            assertTrue(queries.get(0).contains("categories=4") && queries.get(0).contains("per_page=" + PER_PAGE[m]));
            assertFalse(queries.get(0).contains("categories_exclude"));

            run(WORKERS.get(m).get(0), "module_id", 3, "cat_id", "4", "is_load_more", true);
            assertEquals(Arrays.asList("13", "7", "9"), rows(sql, 3));
            assertEquals(3, prefs.getInt("current_" + module + "_page_number3", 1));

            // A refresh starts again from page 1, in place of the module's posts.
            run(WORKERS.get(m).get(0), "module_id", 3, "is_load_more", false);
            assertEquals(Arrays.asList("13", "7"), rows(sql, 3));
        }

        // The row is built from the post as a push builds its bundle: the content without the stream
        // script, the stream JSON and its flags, the first image, else the featured image, as thumb.
        assertEquals(Arrays.asList("<p>A web video.</p>|04:10|1|1|https://www.youtube.com/embed/demoVideo01|"
                        + "http://127.0.0.1:8088/wp-content/uploads/seed-green.png|9,8|4"),
                rows("SELECT content, duration, isWeb, isIFrame, videoUrl, thumb, tags, categories FROM mub_post "
                        + "WHERE postId = 13"));
        assertEquals(Arrays.asList("0|0|http://127.0.0.1:8088/wp-content/uploads/seed-green-300x200.png"),
                rows("SELECT isWeb, isIFrame, thumb FROM mub_post WHERE postId = 7"));
        assertTrue(rows("SELECT streamData FROM mub_post WHERE postId = 13").get(0)
                .startsWith("{\"title\":\"Embedded web video\",\"duration\":\"04:10\""));
    }

    @Test
    public void aFailedFetchReportsItAndKeepsTheStoredPosts() throws Exception {
        run(MubPostSyncWorker.class, "module_id", 3, "is_load_more", false);
        run(MubPostSearchWorker.class, "search_query", "web", "is_load_more", false);
        prefs.edit().putBoolean("current_mub_page_loading3", true).apply();
        failing = true;

        assertTrue(run(MubPostSyncWorker.class, "module_id", 3, "is_load_more", false)
                .getBoolean("is_has_failed", false));
        assertTrue(run(MubPostSearchWorker.class, "search_query", "web", "is_load_more", false)
                .getBoolean("is_has_failed", false));
        assertEquals(Arrays.asList("13", "7"), rows("SELECT postId FROM mub_post ORDER BY id"));
        assertEquals(Arrays.asList("7", "13"), rows("SELECT postId FROM mub_post_search ORDER BY postId"));
        assertEquals(2, prefs.getInt("current_mub_page_number3", 1));
        assertFalse(prefs.getBoolean("current_mub_page_loading3", true));
    }

    /** The rows of pages 1 and 2 in the server's order, with no time of their own: their date shows. */
    private static final List<String> SERVER_ORDER = Arrays.asList("13|0", "7|0", "9|0");

    @Test
    public void searchAndRelatedFillTheirTablesPageByPage() throws Exception {
        for (int m = 0; m < MODULES.length; m++) {
            String module = MODULES[m];
            queries.clear();
            Data found = run(WORKERS.get(m).get(1), "search_query", "web video", "is_load_more", false);
            run(WORKERS.get(m).get(1), "search_query", "web video", "is_load_more", true);
            assertFalse(found.getBoolean("no_results_found", true));
            assertTrue(queries.get(0).contains("search=web video"));
            assertEquals(SERVER_ORDER, rows("SELECT postId, timestamp FROM " + module + "_post_search ORDER BY orderNum"));
            assertEquals(3, prefs.getInt("current_" + module + "_page_number_search", 1));

            assertTrue(run(WORKERS.get(m).get(1), "search_query", "nothing", "is_load_more", false)
                    .getBoolean("no_results_found", false));
            assertEquals(0, rows("SELECT postId FROM " + module + "_post_search").size());

            queries.clear();
            run(WORKERS.get(m).get(2), "post_id", 7, "is_post_tags", "5,9", "is_load_more", false);
            run(WORKERS.get(m).get(2), "post_id", 7, "is_post_tags", "5,9", "is_load_more", true);
            assertTrue(queries.get(0).contains("tags=5,9") && queries.get(0).contains("exclude=7"));
            assertTrue(queries.get(0).contains("per_page=5"));
            assertEquals(SERVER_ORDER, rows("SELECT postId, timestamp FROM " + module + "_post_related ORDER BY orderNum"));
            assertEquals(3, prefs.getInt("current_" + module + "_page_number_related", 1));
            // a post without tags has no related posts
            queries.clear();
            run(WORKERS.get(m).get(2), "post_id", 7, "is_post_tags", "", "is_load_more", false);
            assertTrue(queries.isEmpty());
            assertEquals(0, rows("SELECT postId FROM " + module + "_post_related").size());
        }
    }

    @Test
    public void recentAndSavedRefreshTheirStoredPostsAndSetTheFlag() throws Exception {
        for (int m = 0; m < MODULES.length; m++) {
            for (String kind : new String[]{"recent", "saved"}) {
                String table = MODULES[m] + "_post_" + kind;
                database().execSQL("INSERT INTO " + table + " (postId, title, timestamp, dateMillis, isWeb, isIFrame) "
                        + "VALUES (?, ?, ?, 0, 0, 0), (?, ?, ?, 0, 0, 0)", new Object[]{7, "old", 5, 99, "gone", 6});
                queries.clear();

                run(WORKERS.get(m).get(kind.equals("recent") ? 3 : 4));
                assertTrue(queries.get(0).contains("include="));
                assertEquals(Arrays.asList("7|Welcome to the test blog|5", "99|gone|6"),
                        rows("SELECT postId, title, timestamp FROM " + table + " ORDER BY postId"));
                assertTrue(prefs.getBoolean("is_" + kind + "_" + MODULES[m] + "_refreshed", false));
            }
        }
    }
}
