package com.garnetec.app.service.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.api.youtube.YoutubeApi;
import app.data.model.LabeledEntry;
import app.model.track.TrackDetailed;
import app.model.track.TrackExtended;
import app.notify.PrefsStore;
import app.shared.core.ui.viewmodels.video.ChannelBoundaryCallback;
import app.shared.core.ui.viewmodels.video.ClearCacheTask;
import app.shared.core.ui.viewmodels.video.PlaylistBoundaryCallback;
import app.shared.core.ui.viewmodels.video.VideoListViewModel;
import app.util.DataUtils;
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
 * The YouTube tabs' paging, the kinds' details and the search, against fixture pages named
 * youtube/{endpoint}[-{pageToken}].json (search.json: v2, v1, next page p2; search-p2.json: v3,
 * the last page).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeListsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private int status = 200;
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
            exchange.sendResponseHeaders(status, body.length);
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

    /** Runs the posted work to its end; Room refuses the main (test) thread. */
    private <T> T onBackground(Callable<T> task) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    private List<String> titles(DataSource.Factory<Integer, TrackExtended> factory) throws Exception {
        return onBackground(() -> {
            List<String> titles = new ArrayList<>();
            for (TrackExtended video : ((LimitOffsetDataSource<TrackExtended>) factory.create()).loadRange(0, 100)) {
                titles.add(video.title);
            }
            return titles;
        });
    }

    @Test
    public void channelRefreshStoresNewestFirstAndLoadMoreAddsTheNextPageUntilTheLast() throws Exception {
        VideoListViewModel viewModel = new VideoListViewModel(app);
        ChannelBoundaryCallback callback = new ChannelBoundaryCallback(viewModel, 3, "UCone");

        status = 500;
        callback.onZeroItemsLoaded();
        assertEquals(Arrays.asList(), titles(database.videoDao().getChannelVideos(3)));
        assertFalse(PrefsStore.isYoutubeSearchingAt(app, 3));

        status = 200;
        callback.onZeroItemsLoaded();
        assertEquals(Arrays.asList("Two", "One"), titles(database.videoDao().getChannelVideos(3)));
        assertTrue(requests.get(1).startsWith("search?part=id&channelId=UCone&type=video&order=date&maxResults=20&key="));
        assertTrue(requests.get(2).startsWith("videos?part=snippet,contentDetails,statistics&id=v2,v1&key="));
        TrackExtended one = onBackground(() ->
                ((LimitOffsetDataSource<TrackExtended>) database.videoDao().getChannelVideos(3).create()).loadRange(1, 1).get(0));
        assertEquals("v1", one.videoId);
        assertEquals("Basics", one.channel);
        assertEquals("04:07", one.duration);
        assertEquals("581", one.views);
        assertEquals("http://img/v1.png", one.thumbnail);
        assertEquals(1706781600000L, one.timestamp);

        callback.onItemAtEndLoaded(one);
        assertEquals(Arrays.asList("Two", "One", "Three"), titles(database.videoDao().getChannelVideos(3)));
        assertTrue(requests.get(3).contains("&pageToken=p2&"));

        callback.onItemAtEndLoaded(one);
        assertEquals(5, (int) onBackground(requests::size));
    }

    @Test
    public void playlistKeepsItsOrderSkipsMissingVideosAndRefreshStartsOver() throws Exception {
        VideoListViewModel viewModel = new VideoListViewModel(app);
        PlaylistBoundaryCallback callback = new PlaylistBoundaryCallback(viewModel, 4, "PLone");

        callback.onZeroItemsLoaded();
        assertEquals(Arrays.asList("Three", "One"), titles(database.videoDao().getPlaylistVideos(4)));
        assertTrue(requests.get(0).startsWith("playlistItems?part=contentDetails&playlistId=PLone&maxResults=20&"));

        callback.onItemAtEndLoaded(new TrackExtended());
        assertEquals(Arrays.asList("Three", "One", "Two"), titles(database.videoDao().getPlaylistVideos(4)));
        assertTrue(requests.get(3).startsWith("videos?part=snippet,contentDetails,statistics&id=deleted,v2&key="));

        // Pull to refresh, as VideoListFragment.reloadVideos does it.
        PrefsStore.setYoutubeNextPageTokenAt(app, 4, "");
        onBackground(() -> {
            new ClearCacheTask(viewModel, 4).run();
            return null;
        });
        viewModel.refresh(4, "PLone", false);
        assertEquals(Arrays.asList("Three", "One"), titles(database.videoDao().getPlaylistVideos(4)));
    }

    @Test
    public void kindsWorkerStoresTheDetailsOfTheYoutubeTabs() throws Exception {
        onBackground(() -> database.labeledEntryDao().insertAll(Arrays.asList(
                entry("video_youtube", "UCone", 1), entry("video_youtube", "PLone", 0),
                entry("video_wordpress", "4", 0))));

        DataUtils.enqueueUniqueWork(app, "kind_update_work", 2,
                new OneTimeWorkRequest.Builder(YoutubeKindDetailWorker.class).build());

        onBackground(() -> null);
        assertTrue(requests.get(0).startsWith("channels?part=snippet,statistics&id=UCone&key="));
        assertTrue(requests.get(1).startsWith("playlists?part=snippet,contentDetails&id=PLone&key="));
        List<String> rows = onBackground(() -> {
            List<String> found = new ArrayList<>();
            try (Cursor cursor = database.query("SELECT uniqueId, title, description, thumbnail, videoCount"
                    + " FROM youtube_kind ORDER BY uniqueId", null)) {
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2)
                            + "|" + cursor.getString(3) + "|" + cursor.getInt(4));
                }
            }
            return found;
        });
        assertEquals(Arrays.asList("PLone|Data|Storing data.|http://img/p.png|6",
                "UCone|Basics|Short lessons.|http://img/c.png|22"), rows);
    }

    private static LabeledEntry entry(String subModuleId, String uniqueId, int isChannel) {
        LabeledEntry entry = new LabeledEntry();
        entry.subModuleId = subModuleId;
        entry.uniqueId = uniqueId;
        entry.isChannel = isChannel;
        return entry;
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
