package app.video.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.paging.PagedList;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.model.timing.TimingBase;
import app.model.timing.bucket.TimingBucketA;
import app.model.timing.bucket.TimingBucketB;
import app.model.timing.bucket.TimingBucketC;
import app.model.timing.bucket.TimingBucketD;
import app.notify.AppExecutors;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.db.AppDatabase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video module's view models: when they enqueue the sync work, what the related refresh and
 * its offline fallback leave in the related table, and the order of the paged lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewModelsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // Enqueued work is recorded but never run.
        Configuration config = new Configuration.Builder().setExecutor(r -> { }).setTaskExecutor(Runnable::run).build();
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
    }

    private <T> T onBackground(Callable<T> task) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return background.submit(task).get();
    }

    /** Waits for what was handed to a view model's disk executor, then for what it posted. */
    private void drain(AppExecutors executors) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        executors.diskIO.execute(latch::countDown);
        latch.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<WorkInfo> work(String uniqueName) throws Exception {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(uniqueName).get();
    }

    private static boolean isLoadMore(WorkInfo info) {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString()).input.getBoolean("is_load_more", false);
    }

    @Test
    public void refreshOnlyOnPageOneWhileTheModuleIsNotLoadingAndLoadMoreAsksForTheNextPage() throws Exception {
        VideoSyncViewModel viewModel = new VideoSyncViewModel(app);
        Bundle args = new Bundle();
        args.putInt("module_id", 7);
        args.putString("cat_id", "4");

        PrefsStore.setVideoPageNumber(app, 7, 2);
        viewModel.syncRefresh(args);
        PrefsStore.setVideoPageNumber(app, 7, 1);
        PrefsStore.setVideoPageLoading(app, 7, true);
        viewModel.syncRefresh(args);
        viewModel.syncLoadMore(args);
        assertTrue(work("name_post_refresh_work7").isEmpty());
        assertTrue(work("name_load_more_work7").isEmpty());

        PrefsStore.setVideoPageLoading(app, 7, false);
        viewModel.syncRefresh(args);
        List<WorkInfo> refresh = work("name_post_refresh_work7");
        assertEquals(1, refresh.size());
        assertTrue(refresh.get(0).getTags().contains("post_refresh_work7"));
        assertFalse(isLoadMore(refresh.get(0)));
        assertTrue(PrefsStore.isVideoPageLoading(app, 7));

        PrefsStore.setVideoPageLoading(app, 7, false);
        viewModel.syncLoadMore(args);
        List<WorkInfo> loadMore = work("name_load_more_work7");
        assertEquals(1, loadMore.size());
        assertTrue(loadMore.get(0).getTags().contains("load_more_work7"));
        assertTrue(isLoadMore(loadMore.get(0)));
        assertTrue(PrefsStore.isVideoPageLoading(app, 7));
        // The other module is not held back by module 7's flag.
        assertFalse(PrefsStore.isVideoPageLoading(app, 8));
    }

    @Test
    public void relatedRefreshStartsOverAndTheOfflineFallbackCopiesTheStoredPosts() throws Exception {
        TimingBucketC shown = post(new TimingBucketC(), "Shown", 0);
        shown.postId = 1;
        TimingBucketA one = post(new TimingBucketA(), "One", 0);
        one.postId = 11;
        TimingBucketA two = post(new TimingBucketA(), "Two", 0);
        two.postId = 12;
        onBackground(() -> {
            database.getBucketCDao().insertAll(Arrays.asList(shown));
            database.postDao().insertAll(Arrays.asList(one, two));
            return null;
        });
        PrefsStore.setVideoPageNumberRelated(app, 3);

        RelatedPostViewModel viewModel = new RelatedPostViewModel(app);
        viewModel.refreshRelatedPosts();
        drain(viewModel.appExecutors);
        assertEquals(1, PrefsStore.getVideoPageNumberRelated(app));
        assertTrue(onBackground(() -> database.getBucketCDao().getAll()).isEmpty());

        onBackground(() -> {
            new RelatedPostSyncTask(viewModel).run();
            return null;
        });
        List<TimingBucketC> related = onBackground(() -> database.getBucketCDao().getAll());
        assertEquals(2, related.size());
        TimingBucketC copy = related.get(0);
        assertEquals(11, copy.postId);
        assertEquals("One", copy.title);
        assertEquals("http://wp/One", copy.url);
        assertEquals("http://img/One.png", copy.thumb);
        assertEquals("{\"title\":\"One\"}", copy.streamData);
        assertEquals(1, copy.isWeb);

        // A related list that is not empty is left as it is.
        onBackground(() -> {
            new RelatedPostSyncTask(viewModel).run();
            return null;
        });
        assertEquals(2, onBackground(() -> database.getBucketCDao().getAll()).size());
    }

    @Test
    public void recentAndSavedVideosComeBackNewestFirst() throws Exception {
        TimingBucketB[] recent = {post(new TimingBucketB(), "Old", 1000), post(new TimingBucketB(), "New", 3000),
                post(new TimingBucketB(), "Middle", 2000)};
        TimingBucketD[] saved = {post(new TimingBucketD(), "Old", 1000), post(new TimingBucketD(), "New", 3000),
                post(new TimingBucketD(), "Middle", 2000)};
        for (int i = 0; i < 3; i++) {
            recent[i].postId = saved[i].postId = i + 1;
        }
        onBackground(() -> {
            for (int i = 0; i < 3; i++) {
                database.timingBucketDao().insert(recent[i]);
                database.favoriteDao().insert(saved[i]);
            }
            return null;
        });

        VideoHomeViewModel home = new VideoHomeViewModel(app);
        home.loadVideos();
        List<PagedList<TimingBucketB>> recentLists = new ArrayList<>();
        home.pagedList.observeForever(recentLists::add);
        VideoCategoryViewModel category = new VideoCategoryViewModel(app);
        category.loadCategoryVideos();
        List<PagedList<TimingBucketD>> savedLists = new ArrayList<>();
        category.pagedList.observeForever(savedLists::add);
        drain(home.appExecutors);
        drain(category.appExecutors);

        List<String> expected = Arrays.asList("New", "Middle", "Old");
        assertEquals(expected, titles(recentLists.get(recentLists.size() - 1)));
        assertEquals(expected, titles(savedLists.get(savedLists.size() - 1)));
    }

    private static <T extends TimingBase> T post(T post, String title, long timestamp) {
        post.title = title;
        post.format = "video";
        post.url = "http://wp/" + title;
        post.thumb = "http://img/" + title + ".png";
        post.streamData = "{\"title\":\"" + title + "\"}";
        post.isWeb = 1;
        post.timestamp = timestamp;
        return post;
    }

    private static List<String> titles(PagedList<? extends TimingBase> list) {
        List<String> titles = new ArrayList<>();
        for (TimingBase post : list) {
            titles.add(post.title);
        }
        return titles;
    }
}
