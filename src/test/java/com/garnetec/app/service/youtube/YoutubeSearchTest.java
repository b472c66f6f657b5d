package com.garnetec.app.service.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.paging.LimitOffsetDataSource;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.api.youtube.YoutubeApi;
import app.model.track.TrackDetailed;
import app.notify.PrefsStore;
import app.video.viewmodel.YoutubeSearchViewModel;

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
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The YouTube search against fixture pages youtube/{endpoint}[-{pageToken}].json: search.json (v2,
 * v1, next page p2), search-p2.json (v3, last page) and videos.json.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/", exchange -> {
            String endpoint = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
            String query = exchange.getRequestURI().getQuery();
            requests.add(endpoint + "?" + query);
            String token = query.replaceAll(".*pageToken=([^&]*).*|.*", "$1");
            byte[] body;
            try (InputStream in = getClass().getResourceAsStream(
                    "/youtube/" + endpoint + (token.isEmpty() ? "" : "-" + token) + ".json")) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("youtube_api_base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/").apply();
        YoutubeApi.instance = null;
        Configuration config = new Configuration.Builder().setExecutor(background)
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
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

    private List<String> found() throws Exception {
        return onBackground(() -> {
            List<String> videos = new ArrayList<>();
            for (TrackDetailed video : ((LimitOffsetDataSource<TrackDetailed>) database.youtubeSearchDao()
                    .getVideos().create()).loadRange(0, 100)) {
                videos.add(video.description + " " + video.title);
            }
            return videos;
        });
    }

    @Test
    public void searchListsTheMatchesLoadMoreAddsTheNextPageAndANewSearchStartsOver() throws Exception {
        YoutubeSearchViewModel viewModel = new YoutubeSearchViewModel(app);

        viewModel.search("basics");
        assertEquals(Arrays.asList("v2 Two", "v1 One"), found());
        assertTrue(requests.get(0).startsWith("search?part=id&q=basics&type=video&maxResults=20&key="));
        assertFalse(PrefsStore.isYoutubeSearching(app));

        viewModel.loadMore();
        assertEquals(Arrays.asList("v2 Two", "v1 One", "v3 Three"), found());
        assertTrue(requests.get(2).contains("&pageToken=p2&"));

        // Past the last page nothing more is asked for.
        viewModel.loadMore();
        assertEquals(4, (int) onBackground(requests::size));

        viewModel.search("data");
        assertEquals(Arrays.asList("v2 Two", "v1 One"), found());
        assertTrue(requests.get(4).startsWith("search?part=id&q=data&"));
    }
}
