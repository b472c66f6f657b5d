package com.garnetec.app.ui.activities.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garnetec.app.R;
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
import java.util.concurrent.Executor;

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

    private WpPostDetailWebActivity open(String videoUrl, String streamJson) {
        Bundle post = new Bundle();
        post.putInt("post_id", 13);
        post.putString("title", "Web video");
        post.putString("format", "video");
        post.putString("videoUrl", videoUrl);
        post.putString("x_stream_data", streamJson);
        post.putString("b_url", "http://127.0.0.1:8088/web-video/");
        post.putBoolean("is_web", true);
        Intent intent = new Intent(context, WpPostDetailWebActivity.class).putExtra("i_bundle", post);
        return Robolectric.buildActivity(WpPostDetailWebActivity.class, intent).setup().get();
    }

    @Test
    public void webVideoPostLoadsItsPageInAnIframe() {
        WpPostDetailWebActivity activity = open("https://player.example.org/embed/demo", "{\"x_data\":{\"is_web\":true}}");

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<iframe"));
        assertTrue(page.data.contains("src=\"https://player.example.org/embed/demo\""));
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
            WpPostDetailWebActivity activity = open(page, "{\"x_data\":{\"is_web_css\":true,\"source_url\":\"" + page
                    + "\",\"web_css_query\":\"video#player\",\"web_css_remove\":\"div.ads\"}}");
            ShadowWebView.LoadDataWithBaseURL loaded = null;
            for (int i = 0; i < 100 && loaded == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                loaded = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
            }
            assertTrue(loaded.data.contains("<video id=\"player\""));
            assertTrue(loaded.data.contains("var x = 1;"));
            assertFalse(loaded.data.contains("advert"));
            assertFalse(loaded.data.contains("menu"));
            assertEquals("http://127.0.0.1", loaded.baseUrl);
        } finally {
            server.stop(0);
        }
    }
}
