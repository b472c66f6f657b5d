package com.garnetec.app.ui.activities.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import app.notify.PrefsStore;
import app.share.ui.ShareSheetFragment;
import app.share.ui.WebViewDialogFragment;
import app.ui.ads.PremiumDialog;

@RunWith(RobolectricTestRunner.class)
public class WpPostDetailWebActivityTest {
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

    private <A extends Activity> A open(Class<A> screen, String videoUrl, String streamJson) {
        Bundle post = new Bundle();
        post.putInt("post_id", 13);
        post.putString("title", "Web video");
        post.putString("format", "video");
        post.putString("videoUrl", videoUrl);
        post.putString("x_stream_data", streamJson);
        post.putString("b_url", "http://127.0.0.1:8088/web-video/");
        post.putBoolean("is_web", true);
        Intent intent = new Intent(context, screen).putExtra("i_bundle", post);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The web view that the screen adds to its container. */
    private static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void webAndYoutubeVideoPostsLoadTheirPageInAnIframe() {
        // the web page (WebVideoActivity) and the YouTube embed (BaseVideoActivity)
        for (Class<? extends Activity> screen : Arrays.asList(WpPostDetailWebActivity.class, WpPostDetailYoutubeActivity.class)) {
            Activity activity = open(screen, "https://player.example.org/embed/demo", "{\"x_data\":{\"is_web\":true}}");

            ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
            assertTrue(screen.getSimpleName(), page.data.contains("<iframe"));
            assertTrue(screen.getSimpleName(), page.data.contains("src=\"https://player.example.org/embed/demo\""));
        }
    }

    @Test
    public void backWorksOnAVideoScreenStartedWithoutItsPost() {
        for (Class<? extends Activity> screen : Arrays.asList(WpPostDetailWebActivity.class, WpPostDetailYoutubeActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(context, screen)).setup().get();
            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void pageVideoGoesFullscreenAndBackLeavesFullscreenOnly() {
        WpPostDetailWebActivity activity = open(WpPostDetailWebActivity.class, "https://player.example.org/embed/demo", "{\"x_data\":{}}");
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();

        chrome.onShowCustomView(new View(activity), null);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        assertTrue(PrefsStore.isTemporaryHideBanner(activity));

        activity.onBackPressed();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(PrefsStore.isTemporaryHideBanner(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareEpgAndDownloadButtonsOfTheVideoPost() {
        VideoPostDetailWebActivity activity = open(VideoPostDetailWebActivity.class, "https://player.example.org/embed/demo",
                "{\"x_data\":{\"epg_url\":\"http://127.0.0.1:9/epg\",\"download_url\":\"http://127.0.0.1:9/demo.mp4\"}}");

        activity.findViewById(R.id.share_whatsapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        int[] buttons = {R.id.social_more, R.id.epg_btn, R.id.download_btn};
        Class<?>[] shown = {ShareSheetFragment.class, WebViewDialogFragment.class, PremiumDialog.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(fragments.get(fragments.size() - 1)));
        }
    }

    @Test
    public void scrapedVideoPageKeepsTheSelectedVideoAndDropsTheRest() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/watch", exchange -> {
            byte[] body = ("<html><body><div class='ads'>advert</div><nav>menu</nav>"
                    + "<video id='player' src='/media/demo.mp4'></video><script>var x = 1;</script></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/watch";
        try {
            WpPostDetailWebActivity activity = open(WpPostDetailWebActivity.class, page, "{\"x_data\":{\"is_web_css\":true,\"source_url\":\"" + page
                    + "\",\"web_css_query\":\"video#player\",\"web_css_remove\":\"div.ads\"}}");
            ShadowWebView.LoadDataWithBaseURL loaded = awaitPage(activity);
            assertTrue(loaded.data.contains("<video id=\"player\""));
            assertTrue(loaded.data.contains("var x = 1;"));
            assertFalse(loaded.data.contains("advert"));
            assertFalse(loaded.data.contains("menu"));
            assertEquals("http://127.0.0.1:" + server.getAddress().getPort(), loaded.baseUrl);

            // without a selector for the video, the page still loads, its scripts kept
            activity = open(WpPostDetailWebActivity.class, page, "{\"x_data\":{\"is_web_css\":true,\"source_url\":\"" + page
                    + "\",\"web_css_query\":\"\"}}");
            assertTrue(awaitPage(activity).data.contains("var x = 1;"));
        } finally {
            server.stop(0);
        }
    }

    /** The scraped page is fetched off the main thread and then loaded on the main looper. */
    private static ShadowWebView.LoadDataWithBaseURL awaitPage(WpPostDetailWebActivity activity) throws InterruptedException {
        ShadowWebView.LoadDataWithBaseURL loaded = null;
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        }
        return loaded;
    }
}
