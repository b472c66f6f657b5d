package app.share.related.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.paging.PagedList;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.model.timing.TimedItem;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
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
 * The related posts under a WordPress post, against a local server answering the posts endpoint
 * with wp/posts-1.json (page 1: posts 13 and 7) and wp/posts-2.json (page 2: post 9).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedPostsViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;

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
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wp_api_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/").apply();
        clearTable();
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(now), true));
    }

    @After
    public void tearDown() {
        server.stop(0);
        clearTable();
    }

    @Test
    public void refreshThenLoadMorePageTheRelatedPostsWithoutThePostItself() throws Exception {
        RelatedPostsViewModel viewModel = new RelatedPostsViewModel((MyApplication) context);
        Bundle post = new Bundle();
        post.putInt("post_id", 7);
        post.putString("b_tags", "5,9");
        viewModel.arguments = post;
        viewModel.setup();
        viewModel.postsData.observeForever(list -> { });

        viewModel.refresh();
        finish("related_wp_post_refresh_work");
        assertTrue(queries.get(0).contains("tags=5,9") && queries.get(0).contains("exclude=7"));
        assertEquals(Arrays.asList(13), postIds(viewModel, 1));

        viewModel.loadMore();
        finish("related_wp_post_load_more_work");
        assertTrue(queries.get(1).contains("page=2"));
        assertEquals(Arrays.asList(13, 9), postIds(viewModel, 2));
    }

    @Test
    public void aPostWithoutTagsGetsNoRelatedPosts() throws Exception {
        RelatedPostsViewModel viewModel = new RelatedPostsViewModel((MyApplication) context);
        Bundle post = new Bundle();
        post.putInt("post_id", 7);
        viewModel.arguments = post;
        viewModel.refresh();
        finish("related_wp_post_refresh_work");
        assertTrue(queries.isEmpty());
        assertEquals(0, ((MyApplication) context).getRepository().database.getOpenHelper().getReadableDatabase()
                .query("SELECT postId FROM wp_post_related").getCount());
    }

    private void finish(String uniqueName) throws Exception {
        List<WorkInfo> infos;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
        } while (infos.isEmpty() || !infos.get(0).getState().isFinished());
    }

    /**
     * The post ids of the paged list, once it holds the given number of posts (the list is
     * rebuilt off the main thread after each fetch).
     */
    private List<Integer> postIds(RelatedPostsViewModel viewModel, int count) throws InterruptedException {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 100 && ids.size() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            PagedList<TimedItem> list = viewModel.postsData.getValue();
            ids.clear();
            if (list != null) {
                for (TimedItem item : list.snapshot()) {
                    ids.add(item.postId);
                }
            }
        }
        return ids;
    }

    private void clearTable() {
        ((MyApplication) context).getRepository().database.getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM wp_post_related");
    }
}
