package com.garnetec.app.ui.activities.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garnetec.app.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executor;

import app.player.QualityMenuClickListener;

@RunWith(RobolectricTestRunner.class)
public class WpPostDetailExoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(now), true));
        // The related list reads its page size when the screen starts, before the screen loads the
        // remote config.
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /** Opens the post and waits until the player holds a media item other than the placeholder. */
    private WpPostDetailExoActivity play(String streamJson) throws InterruptedException {
        Bundle post = new Bundle();
        post.putInt("post_id", 11);
        post.putString("title", "HLS demo stream");
        post.putString("format", "video");
        post.putString("x_stream_data", streamJson);
        Intent intent = new Intent(context, WpPostDetailExoActivity.class).putExtra("i_bundle", post);
        WpPostDetailExoActivity activity = Robolectric.buildActivity(WpPostDetailExoActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && (activity.player == null || activity.pendingUrl != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String uri(MediaItem item) {
        return item.playbackProperties.uri.toString();
    }

    @Test
    public void hlsStreamPostPlaysItsStreamUrl() throws Exception {
        WpPostDetailExoActivity activity = play("{\"title\":\"HLS demo stream\",\"stream_url\":\"http://127.0.0.1:8088/media/hls/master.m3u8\",\"x_data\":{}}");

        assertNotNull(activity.player);
        MediaItem item = activity.player.getCurrentMediaItem();
        assertEquals("http://127.0.0.1:8088/media/hls/master.m3u8", uri(item));
        assertEquals(MimeTypes.APPLICATION_M3U8, item.playbackProperties.mimeType);
    }

    @Test
    public void qualityMenuSwitchesSourceAndRemembersThePick() throws Exception {
        WpPostDetailExoActivity activity = play("{\"stream_url\":\"http://127.0.0.1:8088/media/hls/master.m3u8\",\"x_data\":{\"direct_src\":["
                + "{\"url\":\"http://127.0.0.1:8088/media/hls/720.m3u8\",\"mime_type\":\"application/x-mpegURL\",\"quality\":\"720p\"},"
                + "{\"url\":\"http://127.0.0.1:8088/media/hls/360.m3u8\",\"mime_type\":\"application/x-mpegURL\",\"quality\":\"360p\"}]}}");
        assertEquals("http://127.0.0.1:8088/media/hls/720.m3u8", uri(activity.player.getCurrentMediaItem()));

        activity.showQualityMenu(activity.findViewById(R.id.quality_btn));
        MenuItem pick = new PopupMenu(activity, activity.findViewById(R.id.quality_btn)).getMenu().add(0, 1, 1, "360p");
        new QualityMenuClickListener(activity, 0, activity).onMenuItemClick(pick);

        assertEquals("http://127.0.0.1:8088/media/hls/360.m3u8", uri(activity.player.getCurrentMediaItem()));
        assertEquals("360p", PreferenceManager.getDefaultSharedPreferences(context).getString("default_stream_quality", ""));
    }
}
