package app.video.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.api.youtube.YoutubeApi;
import app.core.ConfigSyncListener;
import app.share.ui.LegalDocsDialog;
import app.share.ui.ShareSheetFragment;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;
import com.garnetec.app.ui.activities.youtube.YoutubeSearchActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The YouTube tab and the YouTube search against fixture pages youtube/{endpoint}[-{pageToken}].json
 * (search.json: v2 "Two", v1 "One", next page search-p2.json: v3; videos.json).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeScreensTest {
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
        // The view models' factory keeps the application of the first test that made one (a static
        // of lifecycle).
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Configuration config = new Configuration.Builder().setExecutor(background)
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
        // The config sync stores the module versions once, so the screens' own syncs change no
        // tables.
        background.submit(() -> new ConfigSyncListener(app).onComplete(Tasks.forResult(true))).get();
    }

    /**
     * Starts a screen. Its start syncs the config, which points the YouTube client at the remote
     * config's base URL; once that is done the client is pointed at the fixtures.
     */
    private <T extends Activity> T start(Class<T> screen) throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String fixtures = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
        prefs.edit().putString("youtube_api_base_url", fixtures).commit();
        T activity = Robolectric.buildActivity(screen).setup().get();
        for (int i = 0; i < 300 && prefs.getString("youtube_api_base_url", "").equals(fixtures); i++) {
            Thread.sleep(10);
        }
        prefs.edit().putString("youtube_api_base_url", fixtures).commit();
        YoutubeApi.instance = null;
        return activity;
    }

    /**
     * Lets the workers, the paged lists and their diffs (on threads of their own) run until the
     * condition holds.
     */
    private void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() throws Exception {
        settle();
        background.submit(() -> database.clearAllTables()).get();
        server.stop(0);
    }

    private void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            background.submit(() -> null).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(FragmentActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Opens the YouTube tab of channel UCone in the main screen. */
    private VideoListFragment openChannelTab(FragmentActivity activity) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("kind_id", 3);
        args.putString("unique_id", "UCone");
        args.putInt("is_channel", 1);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The last started screen of the given class, or null. */
    private Intent started(Class<? extends Activity> screen) throws Exception {
        settle();
        Intent found = null;
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
             intent = shadowOf(app).getNextStartedActivity()) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void channelTabListsTheChannelsVideosAndATapPlaysAndALongPressSharesThatVideo() throws Exception {
        FragmentActivity activity = start(MyMainActivity.class);
        VideoListFragment fragment = openChannelTab(activity);
        await(() -> fragment.adapter.getItemCount() == 3);

        // The second page is loaded at the end of the first.
        assertEquals(Arrays.asList("v2", "v1", "v3"), Arrays.asList(fragment.adapter.differ.getItem(0).videoId,
                fragment.adapter.differ.getItem(1).videoId, fragment.adapter.differ.getItem(2).videoId));

        View row = list(activity, R.id.video_list).findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent player = started(YoutubeFullscreenActivity.class);
        assertNotNull(player);
        assertEquals("v2", player.getStringExtra("video_id"));
        YoutubeFullscreenActivity playing = Robolectric.buildActivity(YoutubeFullscreenActivity.class, player).setup().get();
        settle();
        assertTrue(playing.player.isPlaying());

        row.performLongClick();
        settle();
        Bundle share = ((ShareSheetFragment) fragment.getChildFragmentManager().getFragments().get(0)).requireArguments();
        assertEquals("Two", share.getString("shareSubject"));
        assertEquals("https://youtu.be/v2", share.getString("shareBody"));
        assertEquals("https://youtu.be/v2", share.getString("shareCustomUri"));
        assertEquals("garnetecyt", share.getString("shareCustomScheme"));
        assertEquals(false, share.getBoolean("show_report_button", true));
    }

    @Test
    public void youtubeTabMenuOpensTheYoutubeTermsAndTheSearch() throws Exception {
        FragmentActivity activity = start(MyMainActivity.class);
        VideoListFragment fragment = openChannelTab(activity);

        shadowOf(activity).clickMenuItem(R.id.menu_youtube_terms);
        settle();
        LegalDocsDialog terms = (LegalDocsDialog) fragment.getChildFragmentManager().findFragmentByTag("legalDocsFragment");
        assertEquals(false, terms.requireArguments().getBoolean("is_app_docs", true));

        // The interstitial stand-in is ready, so the search opens once the ad has closed.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertNotNull(started(YoutubeSearchActivity.class));
    }

    @Test
    public void youtubeSearchListsTheMatchingVideosAndATapPlaysOne() throws Exception {
        YoutubeSearchActivity activity = start(YoutubeSearchActivity.class);
        settle();
        FeedVideoFragment fragment = (FeedVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        fragment.searchView.setQuery("basics", true);
        // The second page (search-p2.json: v3) is loaded at the end of the first.
        await(() -> fragment.adapter.getItemCount() == 3);

        assertEquals(3, fragment.adapter.getItemCount());
        assertEquals("Two", fragment.adapter.differ.getItem(0).title);
        assertEquals("v1", fragment.adapter.differ.getItem(1).description);
        assertEquals(true, requests.get(0).startsWith("search?part=id&q=basics&"));

        list(activity, R.id.rvVideoList).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = started(YoutubeFullscreenActivity.class);
        assertNotNull(player);
        assertEquals("v2", player.getStringExtra("video_id"));
    }
}
