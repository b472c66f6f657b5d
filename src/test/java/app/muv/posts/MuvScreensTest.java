package app.muv.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.core.ConfigSyncListener;
import app.data.model.CountEntry;
import app.model.timing.TimingBase;
import app.model.timing.window.TimingWindowD;
import app.notify.PrefsStore;
import app.ui.wordpress.muv.list.MuvPagedAdapter;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListSearchActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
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
 * The muv screens against a local WordPress posts endpoint: page 1 is wp/posts-1.json (13 "Embedded
 * web video", a YouTube iframe video; 7 "Welcome to the test blog", an article), page 2 is
 * wp/posts-2.json (9 "Release notes 1.0"), a search has page 1 only, the search "nothing" finds no
 * post, and past the last page the answer is 400, as WordPress gives. While relatedFails is set, a
 * lookup by tags (the related posts) fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MuvScreensTest {
    private static final String[] TABLES = {"muv_category", "muv_post", "muv_post_recent", "muv_post_saved",
            "muv_post_related", "muv_post_search"};
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private HttpServer server;
    private volatile boolean relatedFails;
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wp-json/wp/v2/posts", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            String q = "&" + query + "&";
            String page = q.contains("&page=1&") ? "/wp/posts-1.json"
                    : q.contains("&page=2&") && !q.contains("&search=") ? "/wp/posts-2.json" : null;
            if (relatedFails && q.contains("&tags=")) {
                page = null;
            }
            byte[] body = "[]".getBytes();
            if (page == null) {
                body = "{\"code\":\"rest_post_invalid_page_number\"}".getBytes();
            } else if (!q.contains("&search=nothing&")) {
                try (InputStream in = getClass().getResourceAsStream(page)) {
                    body = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(page == null ? 400 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Configuration config = new Configuration.Builder().setExecutor(background).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(Runnable::run), true));
        database = app.getRepository().database;
        // The view models' factory keeps the application of the first test that made one.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // The start sets the remote-config defaults before any screen opens.
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // The config sync stores the module versions once, so the screens' own syncs leave the
        // tabs, the module's base URL and the content below as they are.
        onBackground(() -> {
            new ConfigSyncListener(app).onComplete(Tasks.forResult(true));
            return null;
        });
        clearTables();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("wp_muv_api_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/")
                .putBoolean("enable_muv_module", true)
                .putInt("current_muv_page_number1", 1).putBoolean("current_muv_page_loading1", false)
                .putBoolean("is_saved_muv_refreshed", false).putBoolean("is_recent_muv_refreshed", true)
                .commit();
    }

    @After
    public void tearDown() throws Exception {
        // A screen left open would go on observing the shared database and answer the next test's
        // changes with its own refreshes.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        clearTables();
        server.stop(0);
    }

    private void clearTables() {
        for (String table : TABLES) {
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        }
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private <T> T onBackground(Callable<T> task) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    /** Lets the looper, the workers and the paged lists run until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // The condition is asked once a round: nextStarted's condition takes the intent off the queue.
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 300 && !holds; i++) {
            onBackground(() -> null);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }

    private static List<String> titles(RecyclerView list) {
        return titles((MuvPagedAdapter<?>) list.getAdapter());
    }

    /** The titles of a list's own adapter (the related lists wrap theirs in a native-ad adapter). */
    private static List<String> titles(MuvPagedAdapter<?> adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TimingBase post = adapter.differ.getItem(i);
            titles.add(post == null ? null : post.title);
        }
        return titles;
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private <F extends Fragment> F listScreen(FragmentActivity activity, Class<F> type) {
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.muv_list_container));
    }

    /** The detail screens' bundle of a video post that no page holds, tagged 9: every post is related. */
    private static Bundle videoTagged9(boolean youtube) {
        Bundle post = new Bundle();
        post.putInt("post_id", 99);
        post.putString("title", "Tagged video");
        post.putString("format", "video");
        post.putString("b_tags", "9");
        post.putString("videoUrl", youtube ? "https://www.youtube.com/embed/demoVideo02" : "");
        post.putBoolean("is_web", youtube);
        return post;
    }

    private MuvListFragment startTabs() throws Exception {
        onBackground(() -> {
            CountEntry forYou = new CountEntry();
            forYou.moduleId = 1;
            forYou.title = "For You";
            forYou.include = "4";
            forYou.exclude = "";
            CountEntry guides = new CountEntry();
            guides.moduleId = 2;
            guides.title = "Guides";
            guides.include = "3";
            guides.exclude = "";
            database.countEntryDao().insertAll(Arrays.asList(forYou, guides));
            return null;
        });
        MyMainActivity main = open(MyMainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_muv, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TabViewPagerFragment tabs = (TabViewPagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        await(() -> tabs.viewPager != null && tabs.viewPager.getAdapter() != null && tabs.viewPager.getAdapter().getItemCount() == 2);
        TabLayout strip = tabs.tabLayout;
        assertEquals(app.getString(R.string.title_for_you), strip.getTabAt(0).getText());
        assertEquals("Guides", strip.getTabAt(1).getText());
        assertEquals(View.VISIBLE, strip.getVisibility());
        MuvListFragment[] first = new MuvListFragment[1];
        await(() -> (first[0] = (MuvListFragment) tabs.getChildFragmentManager().findFragmentByTag("f0")) != null
                && first[0].recyclerView != null);
        return first[0];
    }

    @Test
    public void tabShowsItsCategorysPostsAndLoadsTheNextPageAtTheEnd() throws Exception {
        MuvListFragment tab = startTabs();
        await(() -> titles(tab.recyclerView).size() == 3);
        assertEquals(Arrays.asList("Embedded web video", "Welcome to the test blog", "Release notes 1.0"), titles(tab.recyclerView));
        assertTrue(queries.get(0).contains("categories=4"));
        assertTrue(("&" + queries.get(0) + "&").contains("&page=1&"));
        assertTrue(("&" + queries.get(1) + "&").contains("&page=2&"));
    }

    @Test
    public void tapOpensTheDetailScreenOfThePostsKind() throws Exception {
        MuvListFragment tab = startTabs();
        await(() -> titles(tab.recyclerView).size() >= 2);
        tap(tab.recyclerView, 0);
        Intent video = nextStarted(tab.requireActivity());
        assertEquals(MuvPostDetailYoutubeActivity.class.getName(), video.getComponent().getClassName());
        Bundle post = video.getBundleExtra("i_bundle");
        assertEquals(13, post.getInt("post_id"));
        assertEquals(1, post.getInt("module_id"));
        assertTrue(post.getBoolean("is_web"));

        tap(tab.recyclerView, 1);
        Intent article = nextStarted(tab.requireActivity());
        assertEquals(PostDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getBundleExtra("i_bundle").getInt("post_id"));
    }

    @Test
    public void searchShowsThePostsFromPageOneAndTheNotFoundPanel() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("current_muv_page_number_search", 3).commit();
        MuvPostListSearchActivity activity = open(MuvPostListSearchActivity.class, null);
        MuvSearchFragment search = listScreen(activity, MuvSearchFragment.class);
        MuvSearchFragment.performSearch(search, "stream");
        await(() -> titles(search.recyclerView).size() == 2);
        assertTrue(queries.get(0).contains("search=stream"));
        assertTrue(("&" + queries.get(0) + "&").contains("&page=1&"));

        MuvSearchFragment.performSearch(search, "nothing");
        await(() -> search.notFoundView.getVisibility() == View.VISIBLE);
        assertEquals(0, titles(search.recyclerView).size());
        assertEquals(app.getString(R.string.search_no_results),
                ((TextView) search.notFoundView.findViewById(R.id.msg_1)).getText().toString());
    }

    @Test
    public void favouriteToggleFillsTheSavedScreenWhichRefreshesItsPosts() throws Exception {
        Bundle post = new Bundle();
        post.putInt("post_id", 13);
        post.putString("title", "old title");
        post.putString("format", "video");
        post.putString("videoUrl", "https://www.youtube.com/embed/demoVideo01");
        post.putBoolean("is_web", true);
        // The sheet opens over a list (here the recent one), not over the saved screen, whose first
        // opening would spend the saved posts' one refresh on an empty table.
        MuvPostListRecentActivity activity = open(MuvPostListRecentActivity.class, null);
        RelatedPostsFragment sheet = RelatedPostsFragment.newInstance(post);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();
        sheet.favoriteButton.performClick();
        await(() -> {
            try {
                TimingWindowD saved = onBackground(() -> database.savedPostDao().getById(13));
                return saved != null && saved.isWeb == 1;
            } catch (Exception e) {
                return false;
            }
        });

        MuvPostListSavedActivity saved = open(MuvPostListSavedActivity.class, null);
        SavedMuvFragment list = listScreen(saved, SavedMuvFragment.class);
        await(() -> titles(list.recyclerView).equals(Arrays.asList("Embedded web video")));
        assertTrue(queries.get(0).contains("include=13"));

        sheet.favoriteButton.performClick();
        await(() -> {
            try {
                return onBackground(() -> database.savedPostDao().getById(13)) == null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void watchedPostShowsOnTheRecentScreen() throws Exception {
        Bundle post = new Bundle();
        post.putInt("post_id", 13);
        post.putString("title", "Embedded web video");
        post.putString("format", "video");
        post.putString("videoUrl", "https://www.youtube.com/embed/demoVideo01");
        post.putBoolean("is_web", true);
        Intent open = new Intent(app, MuvPostDetailYoutubeActivity.class).putExtra("i_bundle", post);
        open(MuvPostDetailYoutubeActivity.class, open);
        await(() -> {
            try {
                return onBackground(() -> database.timingWindowDao().getById(13)) != null;
            } catch (Exception e) {
                return false;
            }
        });

        MuvPostListRecentActivity activity = open(MuvPostListRecentActivity.class, null);
        RecentMuvFragment recent = listScreen(activity, RecentMuvFragment.class);
        await(() -> titles(recent.recyclerView).equals(Arrays.asList("Embedded web video")));
        tap(recent.recyclerView, 0);
        assertEquals(MuvPostDetailYoutubeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void toolbarSearchOpensTheSearchScreenAndShowTitlesFlipsItsSetting() throws Exception {
        Activity main = startTabs().requireActivity();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(MuvPostListSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // A tap on the menu's own item stores the opposite of its check mark, which follows the setting.
        for (boolean shown : new boolean[] {false, true}) {
            main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(main).getOptionsMenu().findItem(R.id.menu_toggle_title));
            await(() -> PrefsStore.isShowMuvTitle(app) == shown
                    && shadowOf(main).getOptionsMenu().findItem(R.id.menu_toggle_title).isChecked() == shown);
        }
    }

    @Test
    public void relatedPostsUnderThePlayerLoadMoreAndAYoutubePostReplacesTheScreen() throws Exception {
        Intent intent = new Intent(app, MuvPostDetailExoActivity.class).putExtra("i_bundle", videoTagged9(false));
        MuvPostDetailExoActivity detail = open(MuvPostDetailExoActivity.class, intent);
        AdPostListFragment related = (AdPostListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        await(() -> related.adHelper != null && titles(related.adHelper).size() == 2);
        related.loadMoreButton.performClick();
        await(() -> titles(related.adHelper).equals(Arrays.asList("Embedded web video", "Welcome to the test blog", "Release notes 1.0")));
        assertTrue(queries.get(0).contains("exclude=99") && queries.get(0).contains("tags=9"));

        tap(related.relatedList, 0);
        assertEquals(MuvPostDetailYoutubeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void relatedPostsUnderTheYoutubeScreenLoadMoreAndAnArticleReplacesTheScreen() throws Exception {
        Intent intent = new Intent(app, MuvPostDetailYoutubeActivity.class).putExtra("i_bundle", videoTagged9(true));
        MuvPostDetailYoutubeActivity detail = open(MuvPostDetailYoutubeActivity.class, intent);
        RelatedPostsFragment2 related = (RelatedPostsFragment2) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        await(() -> related.presenter != null && titles(related.presenter).size() == 2);
        related.loadMoreButton.performClick();
        await(() -> titles(related.presenter).size() == 3);

        tap(related.relatedList, 1);
        assertEquals(PostDetailActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedRelatedRefreshFillsTheRelatedPostsFromTheModulesPosts() throws Exception {
        MuvListFragment tab = startTabs();
        await(() -> titles(tab.recyclerView).size() == 3);
        relatedFails = true;
        Intent intent = new Intent(app, MuvPostDetailExoActivity.class).putExtra("i_bundle", videoTagged9(false));
        MuvPostDetailExoActivity detail = open(MuvPostDetailExoActivity.class, intent);
        AdPostListFragment related = (AdPostListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        await(() -> related.adHelper != null && titles(related.adHelper).size() == 3);
        assertEquals(new HashSet<>(titles(tab.recyclerView)), new HashSet<>(titles(related.adHelper)));
    }
}
