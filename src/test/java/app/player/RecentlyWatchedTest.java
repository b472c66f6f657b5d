package app.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.model.timing.bucket.TimingBucketB;

@RunWith(RobolectricTestRunner.class)
public class RecentlyWatchedTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    @Before
    public void setUpWorkManager() {
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(now), true));
    }

    private static TimingBucketB watched(int postId, long daysAgo) {
        TimingBucketB post = new TimingBucketB();
        post.postId = postId;
        post.title = "watched " + postId;
        post.timestamp = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        return post;
    }

    @Test
    public void openingAPostRecordsItAndOldRowsExpire() throws Exception {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults); // recent_watched_expire_days 30
        AppDatabase database = ((MyApplication) context).getRepository().database;
        disk.submit(() -> {
            database.timingBucketDao().insert(watched(1, 31));
            database.timingBucketDao().insert(watched(2, 2));
        }).get();
        Bundle post = new Bundle();
        post.putInt("post_id", 11);
        post.putString("title", "HLS demo stream");
        post.putString("format", "video");
        post.putString("x_stream_data", "{\"stream_url\":\"http://127.0.0.1:8088/media/hls/master.m3u8\"}");
        Intent intent = new Intent(context, WpPostDetailExoActivity.class).putExtra("i_bundle", post);
        Robolectric.buildActivity(WpPostDetailExoActivity.class, intent).setup();

        // A post of the video module (no is_mub/is_muv) goes to the video module's recent list.
        List<Integer> ids = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ids = disk.submit(() -> {
                List<Integer> found = new ArrayList<>();
                for (TimingBucketB video : database.timingBucketDao().getAll()) {
                    found.add(video.postId);
                }
                return found;
            }).get();
            if (ids.contains(11) && !ids.contains(1)) {
                break;
            }
        }
        assertEquals(Arrays.asList(11, 2), ids);
    }
}
