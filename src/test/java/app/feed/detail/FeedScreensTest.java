package app.feed.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.data.AppRepository;
import app.data.model.entity.BaseStat;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.share.ui.ShareSheetFragment;
import app.share.ui.TabViewPagerFragment;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.MyWebViewActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;
import com.garnetec.app.ui.activities.feed.EntrySearchActivity;
import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;
import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * The feed screens against feeds served from src/test/resources/feeds: the home tabs,
 * an entry list with its sync and the reader it opens, the pager, bookmarks and the feed search.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private HttpServer server;
    private String base;
    private MyApplication app;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes;
            try (InputStream in = getClass().getResourceAsStream(
                    "/feeds" + (path.startsWith("/wp-json/wp/v2/posts") ? "/wp-search.json" : path))) {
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
        // The view models' factory keeps the application of the first test that used it (a static
        // of lifecycle): without this the screens' view models read an earlier test's database.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(now), true));
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // The screens start the config sync (BaseAdActivity.onStart): with the home feeds' version
        // already stored, it leaves the feed tables of the test as they are.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("module_feeds_json_version", "1").apply();
    }

    @After
    public void tearDown() {
        server.stop(0);
        db.close();
    }

    @Test
    public void homeTabsShowTheDefaultFeeds() {
        // a new feeds version: the config sync that the screen starts stores the home feeds
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("module_feeds_json_version").apply();
        FeedTabsFragment home = (FeedTabsFragment) startMain().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        await(() -> home.tabLayout.getTabCount() == 2);

        assertEquals("News", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Atom", home.tabLayout.getTabAt(1).getText().toString());
        FeedTabsFragment.TabsPagerAdapter tabs = (FeedTabsFragment.TabsPagerAdapter) home.viewPager.getAdapter();
        assertEquals(1, tabs.fragments.get(0).requireArguments().getInt("cat_id"));
        assertEquals(2, tabs.fragments.get(1).requireArguments().getInt("cat_id"));
    }

    @Test
    public void entryListShowsTheSyncedFeedAndATapOpensTheReader() {
        storeHomeFeed();
        MyMainActivity main = startMain();
        FeedTabsFragment home = (FeedTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        EntryListFragment list = (EntryListFragment) await(() -> home.getChildFragmentManager().findFragmentByTag("f0"));

        list.onRefresh();
        await(() -> list.entryAdapter.getItemCount() == 2);
        assertEquals(2, db.entryDao().getIdsByFeed(1).length);
        assertEquals("Second post", list.getEntryAt(0).title);
        for (int i = 1; i <= 4; i++) {
            db.entryDao().insertAll(Collections.singletonList(entry("Old post " + i, "http://example.org/old" + i, 1630000000000L - i)));
        }
        await(() -> list.entryAdapter.getItemCount() == 6);

        RecyclerView.ViewHolder row = await(() -> list.recyclerView.findViewHolderForAdapterPosition(0));
        row.itemView.performClick();
        Intent opened = nextStarted(main);
        assertEquals(EntryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Second post", opened.getBundleExtra("i_bundle").getString("title"));

        EntryDetailsActivity reader = Robolectric.buildActivity(EntryDetailsActivity.class, opened).setup().get();
        WebView page = await(() -> currentPage(reader) == null ? null : currentPage(reader).webView);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Second post"));

        // paged to the last of six entries, the reader returns to the list scrolled to that entry
        ViewPager2 pager = reader.findViewById(R.id.viewPager2);
        pager.setCurrentItem(5, false);
        await(() -> "6/6".equals(String.valueOf(reader.getSupportActionBar().getSubtitle())));
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        await(() -> ((LinearLayoutManager) list.recyclerView.getLayoutManager()).findLastVisibleItemPosition() == 5);
    }

    @Test
    public void pagerSubtitleAndShareDataFollowThePage() {
        PositionedStat[] entries = storeEntries();
        Intent intent = new Intent(app, EntryDetailsActivity.class).putExtra("i_bundle", bundleOf(entries[1]));
        EntryDetailsActivity reader = Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup().get();
        await(() -> "2/2".equals(String.valueOf(reader.getSupportActionBar().getSubtitle())));
        await(() -> "First post".equals(reader.detailBundle.getString("title")));

        ViewPager2 pager = reader.findViewById(R.id.viewPager2);
        pager.setCurrentItem(0, false);
        await(() -> "1/2".equals(String.valueOf(reader.getSupportActionBar().getSubtitle())));
        await(() -> "Second post".equals(reader.detailBundle.getString("title")));
        assertEquals("http://example.org/second", reader.detailBundle.getString("b_url"));

        reader.onClickButton(reader.findViewById(R.id.social_more));
        ShareSheetFragment sheet = await(() -> {
            for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShareSheetFragment) {
                    return (ShareSheetFragment) fragment;
                }
            }
            return null;
        });
        assertEquals("Second post", sheet.requireArguments().getString("shareSubject"));
        assertEquals("http://example.org/second", sheet.requireArguments().getString("shareBody"));
    }

    @Test
    public void bookmarkToggledInTheReaderShowsInBookmarks() {
        PositionedStat[] entries = storeEntries();
        EntryDetailFragment detail = openReader(entries[1]);
        EntryDetailActivity reader = (EntryDetailActivity) detail.requireActivity();

        shadowOf(reader).clickMenuItem(R.id.menu_toggle_bookmark);
        await(() -> db.entryDao().findById(entries[1].id).isBookmarked == 1);
        // the reader's share sheet carries the entry's title, link and image
        shadowOf(reader).clickMenuItem(R.id.menu_share);
        ShareSheetFragment sheet = await(() -> (ShareSheetFragment) detail.getChildFragmentManager().getFragments().get(0));
        assertEquals("First post", sheet.requireArguments().getString("shareSubject"));
        assertEquals("http://example.org/first", sheet.requireArguments().getString("shareBody"));
        assertEquals("http://example.org/first.png", sheet.requireArguments().getString("shareImage"));

        MyMainActivity main = startMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        TabViewPagerFragment bookmarks = await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof TabViewPagerFragment ? (TabViewPagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        EntryListFragment list = (EntryListFragment) await(() -> bookmarks.getChildFragmentManager().findFragmentByTag("f0"));
        await(() -> list.entryAdapter.getItemCount() == 1);
        assertEquals("First post", list.getEntryAt(0).title);
    }

    @Test
    public void fontSizeChosenInTheReaderRestylesThePage() {
        PositionedStat[] entries = storeEntries();
        EntryDetailFragment detail = openReader(entries[1]);
        EntryDetailActivity reader = (EntryDetailActivity) detail.requireActivity();
        await(() -> shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains("body{font-size:18px;}"));

        shadowOf(reader).clickMenuItem(R.id.menu_font_size);
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sizes.performItemClick(sizes.getChildAt(4), 4, 4);
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(app).getString("entry_detail_font_size", ""));
        await(() -> shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains("body{font-size:24px;}"));
    }

    @Test
    public void readerLinksOpenTheStoredEntryTheVideoOrTheWebView() {
        PositionedStat[] entries = storeEntries();
        EntryDetailFragment detail = openReader(entries[1]);
        EntryDetailActivity reader = (EntryDetailActivity) detail.requireActivity();

        EntryDetailFragment.routeUrl(detail, "https://example.org/second");
        Intent opened = await(() -> shadowOf(reader).getNextStartedActivity());
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Second post", opened.getBundleExtra("i_bundle").getString("title"));

        EntryDetailFragment.routeUrl(detail, "https://www.youtube.com/watch?v=abcdefghijk");
        opened = await(() -> shadowOf(reader).getNextStartedActivity());
        assertEquals(YoutubeFullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("abcdefghijk", opened.getStringExtra("video_id"));

        EntryDetailFragment.routeUrl(detail, "http://example.org/unknown");
        opened = await(() -> shadowOf(reader).getNextStartedActivity());
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, opened).setup().get();
        assertEquals("http://example.org/unknown", shadowOf(web.webView).getLastLoadedUrl());
        // a link's "Share link" in the page's context menu shares it
        shadowOf(web.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/other"));
        web.webView.showContextMenu();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent shared = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertEquals("http://example.org/other", ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // with external apps on, a mail link opens the mail app addressed to its recipient
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("is_open_in_external_app", true));
        EntryDetailFragment.routeUrl(detail, "mailto:ann@example.org");
        opened = await(() -> shadowOf(reader).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, opened.getAction());
        assertEquals("mailto:ann@example.org", opened.getDataString());
    }

    @Test
    public void searchListsTheMatchingEntries() {
        DetailRecord site = feed(3, 1, "/rss.xml");
        site.mode = 1;
        site.summary = base + "/";
        db.feedDao().updateEntries(Collections.singletonList(site));
        EntrySearchActivity search = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        FeedSearchFragment results = (FeedSearchFragment) await(() -> search.getSupportFragmentManager().findFragmentById(R.id.search_fragment));
        await(() -> results.viewModel != null);

        FeedSearchFragment.performSearch(results, "android");
        await(() -> results.adapter.getItemCount() == 1);
        assertEquals("Android tips", results.adapter.pagedList.getItem(0).title);

        // a tapped result is stored as an entry and opens in the reader
        storeHomeFeed();
        RecyclerView.ViewHolder row = await(() -> results.emptyErrorView.findViewHolderForAdapterPosition(0));
        row.itemView.performClick();
        Intent opened = await(() -> shadowOf(search).getNextStartedActivity());
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Android tips", opened.getBundleExtra("i_bundle").getString("title"));
        assertEquals("Android tips", db.entryDao().getByUrl("http://example.org/?p=11").title);
    }

    /** The single-layout reader of the entry, once it has loaded the entry. */
    private EntryDetailFragment openReader(PositionedStat entry) {
        Intent intent = new Intent(app, EntryDetailActivity.class).putExtra("i_bundle", bundleOf(entry))
                .putExtra("is_single_layout", true);
        EntryDetailActivity reader = Robolectric.buildActivity(EntryDetailActivity.class, intent).setup().get();
        EntryDetailFragment detail = (EntryDetailFragment) reader.getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
        await(() -> entry.url.equals(detail.entryUrl));
        return detail;
    }

    private MyMainActivity startMain() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private EntryDetailFragment currentPage(EntryDetailsActivity reader) {
        ViewPager2 pager = reader.findViewById(R.id.viewPager2);
        Fragment pagerFragment = reader.getSupportFragmentManager().findFragmentByTag("viewpager");
        return pager == null || pagerFragment == null ? null
                : (EntryDetailFragment) pagerFragment.getChildFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    private Intent nextStarted(MyMainActivity main) {
        return await(() -> shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs the main looper (background loads post their results to it) until the value is there.
     */
    private static <T> T await(java.util.function.Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static void await(BooleanSupplier condition) {
        await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Category 1 "News" of the home tabs with the feed rss.xml (feed 1). */
    private void storeHomeFeed() {
        BaseStat news = new BaseStat();
        news.priority = 1;
        news.label = "News";
        db.feedCategoryDao().insertAll(Collections.singletonList(news));
        db.feedDao().updateEntries(Collections.singletonList(feed(1, 1, "/rss.xml")));
    }

    /** The two entries of rss.xml, stored as a sync stores them: newest (Second post) first. */
    private PositionedStat[] storeEntries() {
        storeHomeFeed();
        PositionedStat second = entry("Second post", "http://example.org/second", 1631008800000L);
        PositionedStat first = entry("First post", "http://example.org/first", 1630946700000L);
        db.entryDao().insertAll(Arrays.asList(second, first));
        return new PositionedStat[]{db.entryDao().getByUrl(second.url), db.entryDao().getByUrl(first.url)};
    }

    private static PositionedStat entry(String title, String url, long dateMillis) {
        PositionedStat entry = new PositionedStat();
        entry.feedId = 1;
        entry.title = title;
        entry.url = url;
        entry.dateMillis = dateMillis;
        entry.content = "<p>" + title + " body</p>";
        entry.feedTitle = "Local news";
        entry.isUnread = 1;
        entry.timeStamp = System.currentTimeMillis();
        entry.thumbUrl = url + ".png";
        return entry;
    }

    /** The i_bundle a list row of category 1 builds. */
    private static Bundle bundleOf(PositionedStat entry) {
        Bundle bundle = new Bundle();
        bundle.putInt("entry_id", entry.id);
        bundle.putString("title", entry.title);
        bundle.putString("b_url", entry.url);
        bundle.putInt("cat_id", 1);
        bundle.putInt("feed_id", -1);
        bundle.putBoolean("is_category", true);
        bundle.putString("cat_title", "News");
        return bundle;
    }

    private DetailRecord feed(int id, int category, String path) {
        DetailRecord feed = new DetailRecord();
        feed.id = id;
        feed.type = category;
        feed.name = "Local news";
        feed.title = base + path;
        return feed;
    }
}
