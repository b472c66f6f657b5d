package app.post.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.core.ConfigSyncListener;
import app.data.model.LabeledEntry;
import app.model.timing.bucket.TimingBucketB;
import app.model.timing.bucket.TimingBucketD;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListSearchActivity;
import com.google.android.gms.tasks.Tasks;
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
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The WordPress video screens against a local posts endpoint answering page 1 with wp/posts-1.json
 * (post 13, a YouTube iframe video, and post 7, an article), page 2 with wp/posts-2.json (post 9)
 * and later pages with 400, as WordPress does; the search "release" finds post 9 alone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostScreensTest {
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
            int page = Integer.parseInt(("&" + query).replaceAll(".*&page=(\\d+).*", "$1"))
                    + (query.contains("search=release") ? 1 : 0);
            byte[] body = "[]".getBytes();
            if (page <= 2) {
                try (InputStream in = getClass().getResourceAsStream("/wp/posts-" + page + ".json")) {
                    body = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(page <= 2 ? 200 : 400, body.length);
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
        // The config sync stores the module versions once, so the screens' own syncs leave the
        // module's base URL (set below) as it is.
        background.submit(() -> new ConfigSyncListener(app).onComplete(Tasks.forResult(true))).get();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wp_video_api_base_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/wp/v2/").commit();
        Configuration config = new Configuration.Builder().setExecutor(background)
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

    /** Lets the posted work, the paged list loads and the main looper settle. */
    private <T> T onBackground(Callable<T> task) throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            background.submit(() -> null).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    private void settle() throws Exception {
        onBackground(() -> null);
        shadowOf(Looper.getMainLooper()).idle();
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

    private Intent startedActivity(Class<? extends Activity> cls) {
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null;
             intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static RecyclerView list(FragmentActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void wordpressTabListsTheModulesVideosOpensTheirDetailScreenTheirSheetAndTheSavedScreen() throws Exception {
        PrefsStore.setVideoPageNumber(app, 5, 1);
        FragmentActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("module_id", 5);
        args.putString("cat_id", "4");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        await(() -> fragment.videoAdapter.getItemCount() >= 2);

        assertEquals(13, fragment.getPostAt(0).postId);
        assertEquals(7, fragment.getPostAt(1).postId);
        assertEquals(5, fragment.getPostAt(0).moduleId);

        // The favourite menu item opens the saved screen after the interstitial loaded at the start.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        settle();
        assertNotNull(startedActivity(VideoPostListSavedActivity.class));

        RecyclerView list = list(activity, R.id.video_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Intent detail = startedActivity(VideoPostDetailYoutubeActivity.class);
        assertNotNull(detail);
        assertEquals(13, detail.getBundleExtra("i_bundle").getInt("post_id"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(7, startedActivity(PostDetailActivity.class).getBundleExtra("i_bundle").getInt("post_id"));

        // A long press opens the post's sheet, whose favourite button saves the post.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        PostDialogFragment sheet = (PostDialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        sheet.favoriteButton.performClick();
        await(() -> favorite(13) != null);
        assertEquals("Embedded web video", favorite(13).title);
    }

    private TimingBucketD favorite(int postId) {
        try {
            return onBackground(() -> app.getRepository().getFavorite(postId));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void drawerVideoItemShowsATabPerStoredModuleAndQueuesTheYoutubeKindsUpdate() throws Exception {
        // No worker runs, so the one-time work stays listed after the lists prune finished work.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(command -> { })
                .setTaskExecutor(Runnable::run).build(), new WorkManagerTaskExecutor(Runnable::run), true));
        onBackground(() -> {
            database.labeledEntryDao().insertAll(Arrays.asList(entry("video_wordpress", "FOR YOU", 0),
                    entry("video_youtube", "Channel", 1)));
            return null;
        });
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_video, 0);
        settle();
        VideoTabsFragment tabs = (VideoTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        await(() -> tabs.viewPager.getAdapter() != null && tabs.viewPager.getAdapter().getItemCount() == 2);

        List<Fragment> pages = ((VideoTabsFragment.VideoPagerAdapter) tabs.viewPager.getAdapter()).fragments;
        assertEquals(VideoListFragment.class, pages.get(0).getClass());
        assertEquals(app.video.list.VideoListFragment.class, pages.get(1).getClass());
        assertEquals(2, tabs.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.title_for_you), tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, tabs.tabLayout.getVisibility());
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("kind_update_work").get().isEmpty());
    }

    private static LabeledEntry entry(String subModuleId, String title, int orderNum) {
        LabeledEntry entry = new LabeledEntry();
        entry.subModuleId = subModuleId;
        entry.title = title;
        entry.uniqueId = "UCone";
        entry.include = "4";
        entry.orderNum = orderNum;
        entry.isChannel = 1;
        return entry;
    }

    @Test
    public void relatedListsUnderTheVideoDetailScreensOpenTheTappedPost() throws Exception {
        Bundle post = new Bundle();
        post.putInt("post_id", 99);
        post.putString("format", "video");
        post.putString("b_tags", "9");
        post.putBoolean("is_iframe", true);
        post.putString("videoUrl", "https://www.youtube.com/embed/demoVideo01");
        VideoPostDetailYoutubeActivity youtube = Robolectric.buildActivity(VideoPostDetailYoutubeActivity.class,
                new Intent(app, VideoPostDetailYoutubeActivity.class).putExtra("i_bundle", post)).setup().get();
        RelatedVideosFragment videos = (RelatedVideosFragment) youtube.getSupportFragmentManager().findFragmentById(R.id.relatedContainer);
        await(() -> videos.postAdapter.getItemCount() == 2);
        assertTrue(queries.get(0).contains("tags=9") && queries.get(0).contains("exclude=99"));
        // The related posts are 13 (a YouTube video) and 7 (an article).
        list(youtube, R.id.relatedVideoPostList).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(7, startedActivity(PostDetailActivity.class).getBundleExtra("i_bundle").getInt("post_id"));
        assertTrue(youtube.isFinishing());

        post.putBoolean("is_iframe", false);
        VideoPostDetailExoActivity exo = Robolectric.buildActivity(VideoPostDetailExoActivity.class,
                new Intent(app, VideoPostDetailExoActivity.class).putExtra("i_bundle", post)).setup().get();
        RelatedPostsFragment posts = (RelatedPostsFragment) exo.getSupportFragmentManager().findFragmentById(R.id.relatedContainer);
        await(() -> posts.postAdapter.getItemCount() == 2);
        list(exo, R.id.relatedVideoPostList).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(13, startedActivity(VideoPostDetailYoutubeActivity.class).getBundleExtra("i_bundle").getInt("post_id"));
    }

    @Test
    public void savedAndRecentVideosAreListedNewestFirstAndOpenTheirPosts() throws Exception {
        onBackground(() -> {
            for (int i = 1; i <= 3; i++) {
                TimingBucketD saved = new TimingBucketD();
                TimingBucketB recent = new TimingBucketB();
                saved.postId = recent.postId = i;
                saved.title = recent.title = "Video " + i;
                saved.format = recent.format = "video";
                saved.timestamp = recent.timestamp = i * 1000L;
                database.favoriteDao().insert(saved);
                database.timingBucketDao().insert(recent);
            }
            return null;
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_recent_video_refreshed", true).apply();

        // The saved screen's first open refreshes the saved posts from WordPress, then lists them.
        VideoPostListSavedActivity savedScreen = Robolectric.buildActivity(VideoPostListSavedActivity.class).setup().get();
        VideoSavedFragment saved = (VideoSavedFragment) savedScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        await(() -> saved.adapter.getItemCount() == 3);
        assertTrue(queries.get(0).contains("include=3,2,1"));
        assertEquals(Arrays.asList("Video 3", "Video 2", "Video 1"), Arrays.asList(saved.adapter.differ.getItem(0).title,
                saved.adapter.differ.getItem(1).title, saved.adapter.differ.getItem(2).title));

        VideoPostListRecentActivity recentScreen = Robolectric.buildActivity(VideoPostListRecentActivity.class).setup().get();
        settle();
        VideoRecentFragment recent = (VideoRecentFragment) recentScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertEquals(3, recent.adapter.getItemCount());
        assertEquals("Video 3", recent.adapter.differ.getItem(0).title);

        // A tap on a row opens a native video post in the stream player.
        list(savedScreen, R.id.rvVideoList).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(3, startedActivity(VideoPostDetailExoActivity.class).getBundleExtra("i_bundle").getInt("post_id"));
        list(recentScreen, R.id.rvVideoList).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(2, startedActivity(VideoPostDetailExoActivity.class).getBundleExtra("i_bundle").getInt("post_id"));
    }

    @Test
    public void searchListsTheMatchingVideosAndANewSearchReplacesThem() throws Exception {
        VideoPostListSearchActivity screen = Robolectric.buildActivity(VideoPostListSearchActivity.class).setup().get();
        VideoSearchFragment fragment = (VideoSearchFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        settle();

        VideoSearchFragment.performSearch(fragment, "video");
        await(() -> fragment.adapter.getItemCount() == 3);
        assertEquals(Arrays.asList(13, 7, 9), postIds(fragment));
        assertEquals(true, queries.get(0).contains("search=video"));

        VideoSearchFragment.performSearch(fragment, "release");
        await(() -> fragment.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList(9), postIds(fragment));
        list(screen, R.id.rvVideoList).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(9, startedActivity(PostDetailActivity.class).getBundleExtra("i_bundle").getInt("post_id"));
    }

    /** The listed results' post ids, in the list's order (the next pages are loaded at the end). */
    private static List<Integer> postIds(VideoSearchFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            ids.add(fragment.adapter.differ.getItem(i).postId);
        }
        return ids;
    }
}
