package com.garnetec.app.ui.activities.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.data.AppRepository;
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

    private static final String HLS_STREAM = "{\"title\":\"HLS demo stream\",\"stream_url\":\"http://127.0.0.1:8088/media/hls/master.m3u8\",\"x_data\":{}}";

    /** The player that the screen's player view shows. */
    private static Player player(Activity activity) {
        PlayerView view = activity.findViewById(R.id.playerView);
        return view == null ? null : view.getPlayer();
    }

    /**
     * Opens the post on the screen and waits until its player view shows a player (the stream URL
     * replaces the placeholder in the same turn).
     */
    private <A extends Activity> A play(Class<A> screen, String streamJson) throws InterruptedException {
        Bundle post = new Bundle();
        post.putInt("post_id", 11);
        post.putString("title", "HLS demo stream");
        post.putString("format", "video");
        post.putString("x_stream_data", streamJson);
        Intent intent = new Intent(context, screen).putExtra("i_bundle", post);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 100 && player(activity) == null; i++) {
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
        WpPostDetailExoActivity activity = play(WpPostDetailExoActivity.class, HLS_STREAM);

        assertNotNull(activity.player);
        MediaItem item = activity.player.getCurrentMediaItem();
        assertEquals("http://127.0.0.1:8088/media/hls/master.m3u8", uri(item));
        assertEquals(MimeTypes.APPLICATION_M3U8, item.playbackProperties.mimeType);
    }

    @Test
    public void theVideoAndMubModulesPlayANativeStreamOnTheirOwnScreens() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(VideoPostDetailExoActivity.class, MubPostDetailExoActivity.class)) {
            Player player = player(play(screen, HLS_STREAM));
            assertNotNull(screen.getSimpleName(), player);
            assertEquals("http://127.0.0.1:8088/media/hls/master.m3u8", uri(player.getCurrentMediaItem()));
        }
    }

    @Test
    public void qualityMenuSwitchesSourceKeepsTheSubtitlesAndRemembersThePick() throws Exception {
        WpPostDetailExoActivity activity = play(WpPostDetailExoActivity.class, "{\"stream_url\":\"http://127.0.0.1:8088/media/hls/master.m3u8\",\"x_data\":{\"direct_src\":["
                + "{\"url\":\"http://127.0.0.1:8088/media/hls/720.m3u8\",\"mime_type\":\"application/x-mpegURL\",\"quality\":\"720p\"},"
                + "{\"url\":\"http://127.0.0.1:8088/media/hls/360.m3u8\",\"mime_type\":\"application/x-mpegURL\",\"quality\":\"360p\"}],\"x_subtitle\":["
                + "{\"sub_url\":\"http://127.0.0.1:8088/media/fr.vtt\",\"sub_language\":\"French\",\"sub_language_code\":\"fr\",\"mime_type\":\"text/vtt\"},"
                + "{\"sub_url\":\"http://127.0.0.1:8088/media/en.vtt\",\"sub_language\":\"English\",\"sub_language_code\":\"en\",\"mime_type\":\"text/vtt\"}]}}");
        assertEquals("http://127.0.0.1:8088/media/hls/720.m3u8", uri(activity.player.getCurrentMediaItem()));

        activity.showQualityMenu(activity.findViewById(R.id.quality_btn));
        MenuItem pick = new PopupMenu(activity, activity.findViewById(R.id.quality_btn)).getMenu().add(0, 1, 1, "360p");
        new QualityMenuClickListener(activity, 0, activity).onMenuItemClick(pick);

        assertEquals("http://127.0.0.1:8088/media/hls/360.m3u8", uri(activity.player.getCurrentMediaItem()));
        List<MediaItem.Subtitle> subtitles = activity.player.getCurrentMediaItem().playbackProperties.subtitles;
        assertEquals(Arrays.asList("en", "fr"), Arrays.asList(subtitles.get(0).language, subtitles.get(1).language));
        assertEquals("360p", PreferenceManager.getDefaultSharedPreferences(context).getString("default_stream_quality", ""));
    }

    @Test
    public void favouriteHeartSavesThePostAndASecondTapRemovesIt() throws Exception {
        VideoPostDetailExoActivity activity = play(VideoPostDetailExoActivity.class, HLS_STREAM);
        AppRepository repository = ((MyApplication) context).getRepository();
        for (int saved : new int[]{R.drawable.ic_favorite_24dp, R.drawable.ic_favorite_outline_24dp}) {
            activity.favoriteIcon.performClick();
            for (int i = 0; i < 100 && shadowOf(activity.favoriteIcon.getDrawable()).getCreatedFromResId() != saved; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(saved, shadowOf(activity.favoriteIcon.getDrawable()).getCreatedFromResId());
            boolean stored = Executors.newSingleThreadExecutor().submit(() -> repository.getFavorite(11) != null).get();
            assertEquals(saved == R.drawable.ic_favorite_24dp, stored);
        }
    }

    @Test
    public void flussonicStreamPlaysWithItsSignedToken() throws Exception {
        String url = "http://127.0.0.1:8088/live/a/index.m3u8";
        FirebaseRemoteConfig.getInstance().testServerValues.put("flussonic_json", "{\"secretKeys\":[{\"id\":\"a\",\"key\":\"k\"}]}");
        WpPostDetailExoActivity activity = play(WpPostDetailExoActivity.class, "{\"stream_url\":\"" + url + "\",\"x_data\":{\"flussonic_id\":\"a\"}}");

        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((url + "k").getBytes(StandardCharsets.UTF_8))));
        for (int i = 0; i < 100 && !uri(activity.player.getCurrentMediaItem()).endsWith(md5); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(url + "?token=" + md5, uri(activity.player.getCurrentMediaItem()));
    }
}
