package app.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.data.AdLoader;
import app.model.timing.TimingBase;
import app.mub.adapter.MubPagedAdapter;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSearchActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The mub screens against a local WordPress posts endpoint: page 1 is wp/mub-posts-1.json (13 a
 * web video with a YouTube link, 7 an article, 11 a native HLS video), page 2 wp/posts-2.json (9),
 * later pages the 400 WordPress answers past the last page; a lookup by include= answers the posts
 * with those ids. While relatedFails is set, a lookup by tags= (the related posts) fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MubScreensTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private volatile boolean relatedFails;
    private String baseUrl;
    private AppDatabase database;
    private final List<ActivityController<?>> started = new ArrayList<>();

    private static String fixture(String name) throws Exception {
        try (InputStream in = MubScreensTest.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() throws Exception {
        String page2 = fixture("/wp/posts-2.json");
        // A full first page (10 per page): the fixture's three posts, then seven articles.
        JsonArray first = JsonParser.parseString(fixture("/wp/mub-posts-1.json")).getAsJsonArray();
        for (int id = 101; id <= 107; id++) {
            first.add(JsonParser.parseString("{\"id\": " + id + ", \"date\": \"2023-12-01T10:00:00\", \"format\": \"standard\", "
                    + "\"title\": {\"rendered\": \"Article " + id + "\"}, \"content\": {\"rendered\": \"<p>An article.</p>\"}}"));
        }
        String page1 = first.toString();
        JsonArray all = first.deepCopy();
        all.addAll(JsonParser.parseString(page2).getAsJsonArray());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-json/wp/v2/posts", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            queries.add(query);
            String body = page1;
            int status = 200;
            if (relatedFails && query.contains("&tags=")) {
                status = 500;
            } else if (query.contains("&include=")) {
                List<String> ids = Arrays.asList(query.replaceAll(".*&include=([^&]*)&.*", "$1").split(","));
                JsonArray found = new JsonArray();
                for (JsonElement post : all) {
                    if (ids.contains(post.getAsJsonObject().get("id").getAsString())) {
                        found.add(post);
                    }
                }
                body = found.toString();
            } else if (query.contains("&search=zebra&")) {
                status = query.contains("&page=1&") ? 200 : 400;
                body = page2;
            } else if (query.contains("&page=2&")) {
                body = page2;
            } else if (!query.contains("&page=1&")) {
                status = 400;
                body = "{\"code\":\"rest_post_invalid_page_number\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/";
        // The view models' factory keeps the application of the first test that made one.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Stored module versions equal to the bundled ones: the config sync that each screen starts
        // then keeps the mub base URL, tabs, posts and flags.
        prefs.edit().clear().putString("wp_mub_api_base_url", baseUrl).putString("module_mub_json_version", "1")
                .putString("module_feeds_json_version", "1").commit();
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
        onBackground(() -> {
            database.clearAllTables();
            return null;
        });
    }

    private <A extends FragmentActivity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        waitFor(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfos(WorkQuery.Builder.fromStates(
                        Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).build()).get().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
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

    /**
     * Runs the main looper, its clock 20 ms a turn, until done (workers and database reads run on
     * their own threads).
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static List<String> titles(MubPagedAdapter<?> adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TimingBase post = adapter.differ.getItem(i);
            titles.add(post == null ? null : post.title);
        }
        return titles;
    }

    private static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The row at this position, laid out. */
    private RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private Bundle post(int id, String title, boolean web) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", id);
        bundle.putString("title", title);
        bundle.putString("format", "video");
        bundle.putString("b_tags", "9");
        bundle.putBoolean("is_web", web);
        bundle.putBoolean("is_iframe", web);
        bundle.putString("videoUrl", web ? "https://www.youtube.com/embed/demoVideo01" : "");
        return bundle;
    }

    /** Stores the mub module's tabs from these categories of its module JSON, as the config sync does. */
    private void storeModules(String categories) throws Exception {
        String moduleJson = "{\"url\": \"" + baseUrl + "\", \"exclude\": \"\", \"categories\": [" + categories + "]}";
        onBackground(() -> {
            database.rangeEntryDao().insertAll(AdLoader.parseRangeEntries(app, moduleJson));
            return null;
        });
    }

    /** The mub drawer item of the main screen, with the modules For You (category 4) and Videos. */
    private MainTabsFragment openMubTabs() throws Exception {
        MyMainActivity activity = start(MyMainActivity.class, null);
        storeModules("{\"catId\": \"4\", \"title\": \"For You\", \"order\": 1, \"isLinear\": false, \"isEnabled\": true},"
                + "{\"catId\": \"\", \"title\": \"Videos\", \"order\": 2, \"isLinear\": true, \"isEnabled\": true}");
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_mub));
        waitFor(() -> find(activity, MubPostListFragment.class) != null);
        return find(activity, MainTabsFragment.class);
    }

    @Test
    public void theTabShowsTheModulesPostsAndLoadMoreAppendsTheNextPage() throws Exception {
        MainTabsFragment tabs = openMubTabs();
        assertEquals(2, tabs.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.title_for_you), tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.tabLayout.getTabAt(1).getText().toString());

        MubPostListFragment grid = find(tabs.requireActivity(), MubPostListFragment.class);
        waitFor(() -> titles(grid.adapter).size() >= 10);
        assertEquals(Arrays.asList("Embedded web video", "Welcome to the test blog", "HLS demo stream"),
                titles(grid.adapter).subList(0, 3));
        assertTrue(queries.get(0).contains("&page=1&") && queries.get(0).contains("&categories=4&"));

        // Scrolled to its end, the grid loads the next page after the ones it holds.
        grid.recyclerView.smoothScrollToPosition(9);
        waitFor(() -> titles(grid.adapter).size() == 11);
        assertEquals("Release notes 1.0", titles(grid.adapter).get(10));
        assertTrue(queries.get(1).contains("&page=2&"));
    }

    @Test
    public void aTapOpensTheDetailScreenOfTheArticleTheWebVideoAndTheNativeVideo() throws Exception {
        MainTabsFragment tabs = openMubTabs();
        MubPostListFragment grid = find(tabs.requireActivity(), MubPostListFragment.class);
        waitFor(() -> titles(grid.adapter).size() >= 3);
        Class<?>[] expected = {MubPostDetailYoutubeActivity.class, PostDetailActivity.class, MubPostDetailExoActivity.class};
        int[] ids = {13, 7, 11};
        for (int i = 0; i < 3; i++) {
            row(grid.recyclerView, i).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(tabs.requireActivity()).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
            assertEquals(ids[i], started.getBundleExtra("i_bundle").getInt("post_id"));
        }
        // The linear tab (all the module's posts) routes a tap the same way.
        tabs.viewPager.setCurrentItem(1, false);
        waitFor(() -> find(tabs.requireActivity(), MubVideoListFragment.class) != null);
        MubVideoListFragment videos = find(tabs.requireActivity(), MubVideoListFragment.class);
        waitFor(() -> titles(videos.adapter).size() >= 3);
        row(videos.list, 2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(tabs.requireActivity()).getNextStartedActivity();
        assertEquals(MubPostDetailExoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(11, started.getBundleExtra("i_bundle").getInt("post_id"));
    }

    @Test
    public void aSearchListsTheMatchesAndANewSearchStartsAgainFromPageOne() throws Exception {
        FragmentActivity activity = start(MubPostListSearchActivity.class, null);
        MubSearchFragment search = find(activity, MubSearchFragment.class);
        waitFor(() -> search.searchView != null);
        search.searchView.setQuery("video", true);
        // The first page, then the next one as the end of the results is reached.
        waitFor(() -> titles(search.adapter).size() == 11);
        assertTrue(queries.get(0).contains("&search=video&") && queries.get(0).contains("&page=1&"));
        assertTrue(titles(search.adapter).containsAll(Arrays.asList("Embedded web video", "Release notes 1.0")));
        assertEquals(View.GONE, search.notFoundView.getVisibility());

        queries.clear();
        search.searchView.setQuery("zebra", true);
        waitFor(() -> titles(search.adapter).equals(Arrays.asList("Release notes 1.0")));
        // (a load-more of the previous search may still be on its way)
        assertTrue(queries.stream().anyMatch(query -> query.contains("&search=zebra&") && query.contains("&page=1&")));
    }

    @Test
    public void aFavouriteSavedFromThePostSheetShowsInSaved() throws Exception {
        Intent intent = new Intent(app, MubPostDetailExoActivity.class).putExtra("i_bundle", post(11, "HLS demo stream", false));
        FragmentActivity detail = start(MubPostDetailExoActivity.class, intent);
        MubPostsFragment related = find(detail, MubPostsFragment.class);
        // The related posts of post 11 (the post itself left out).
        waitFor(() -> titles(related.adapter).size() == 9);
        assertFalse(titles(related.adapter).contains("HLS demo stream"));

        row(related.relatedList, titles(related.adapter).indexOf("Embedded web video")).itemView.performLongClick();
        waitFor(() -> find(detail, PostDetailFragment.class) != null && find(detail, PostDetailFragment.class).favoriteButton != null);
        find(detail, PostDetailFragment.class).favoriteButton.performClick();
        waitFor(() -> {
            try {
                return onBackground(() -> app.getRepository().getPost(13)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(1, onBackground(() -> app.getRepository().getPost(13)).isWeb);

        FragmentActivity saved = start(MubPostListSavedActivity.class, null);
        SavedMubFragment savedList = find(saved, SavedMubFragment.class);
        waitFor(() -> titles(savedList.adapter).size() == 1);
        assertEquals(Arrays.asList("Embedded web video"), titles(savedList.adapter));
        // A tap on a saved web video opens it in the YouTube screen again.
        row(savedList.recyclerView, 0).itemView.performClick();
        assertEquals(MubPostDetailYoutubeActivity.class.getName(),
                shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostOpenedShowsInRecentlyWatched() throws Exception {
        Intent intent = new Intent(app, MubPostDetailYoutubeActivity.class).putExtra("i_bundle", post(13, "Embedded web video", true));
        start(MubPostDetailYoutubeActivity.class, intent);
        waitFor(() -> {
            try {
                return onBackground(() -> database.timingSampleDao().getById(13)) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        FragmentActivity recent = start(MubPostListRecentActivity.class, null);
        RecentMubFragment recentList = find(recent, RecentMubFragment.class);
        waitFor(() -> titles(recentList.adapter).size() == 1);
        assertEquals(Arrays.asList("Embedded web video"), titles(recentList.adapter));
        assertTrue(prefs.getBoolean("is_recent_mub_refreshed", false));
    }

    @Test
    public void theMenuOpensSearchSavedAndRecentlyWatchedAfterTheInterstitial() throws Exception {
        FragmentActivity main = openMubTabs().requireActivity();
        int[] items = {R.id.action_search, R.id.action_favorite, R.id.action_recent_watched};
        Class<?>[] expected = {MubPostListSearchActivity.class, MubPostListSavedActivity.class, MubPostListRecentActivity.class};
        for (int i = 0; i < 3; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(expected[i].getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void aNewModuleVersionReloadsTheTabs() throws Exception {
        MainTabsFragment tabs = openMubTabs();
        storeModules("{\"catId\": \"4\", \"title\": \"For You\", \"order\": 1, \"isLinear\": false, \"isEnabled\": true},"
                + "{\"catId\": \"3\", \"title\": \"More\", \"order\": 2, \"isLinear\": false, \"isEnabled\": true},"
                + "{\"catId\": \"\", \"title\": \"Videos\", \"order\": 3, \"isLinear\": true, \"isEnabled\": true}");
        prefs.edit().putString("module_mub_json_version", "2").commit();
        waitFor(() -> tabs.tabLayout.getTabCount() == 3);
        assertEquals("More", tabs.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void theYoutubeScreensRelatedPostsLoadMoreAndANativeVideoReplacesTheScreenWithThePlayer() throws Exception {
        Intent intent = new Intent(app, MubPostDetailYoutubeActivity.class).putExtra("i_bundle", post(13, "Embedded web video", true));
        FragmentActivity detail = start(MubPostDetailYoutubeActivity.class, intent);
        RelatedPostsFragment related = find(detail, RelatedPostsFragment.class);
        // Page 1 without the post itself, then page 2 on the load-more button.
        waitFor(() -> related.adapter != null && titles(related.adapter).size() == 9);
        assertFalse(titles(related.adapter).contains("Embedded web video"));
        related.loadMoreButton.performClick();
        waitFor(() -> titles(related.adapter).size() == 10);
        assertEquals("Release notes 1.0", titles(related.adapter).get(9));

        row(related.relatedList, titles(related.adapter).indexOf("HLS demo stream")).itemView.performClick();
        assertEquals(MubPostDetailExoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedRelatedRefreshFillsTheRelatedPostsFromTheModulesPosts() throws Exception {
        MubPostListFragment grid = find(openMubTabs().requireActivity(), MubPostListFragment.class);
        waitFor(() -> titles(grid.adapter).size() >= 10);
        relatedFails = true;
        Intent intent = new Intent(app, MubPostDetailExoActivity.class).putExtra("i_bundle", post(11, "HLS demo stream", false));
        MubPostsFragment related = find(start(MubPostDetailExoActivity.class, intent), MubPostsFragment.class);
        // The module's first 4 posts (the related page size, 5, less one), the post itself left out.
        waitFor(() -> titles(related.adapter).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("Embedded web video", "Welcome to the test blog", "Article 101")),
                new HashSet<>(titles(related.adapter)));
    }
}
