package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IpFetchTaskTest {
    private HttpServer server;
    private int status = 200;
    private String body = "{\"status\":\"success\",\"country\":\"Norway\",\"countryCode\":\"NO\"}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(Collections.singletonMap("ip_api_json_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/json"));
        remoteConfig.fetchAndActivate();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void cachesTheLookupAndKeepsItWhenALaterOneFails() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        new IpFetchTask(context).run();
        assertEquals(body, prefs.getString("ip_api_json", ""));

        String cached = body;
        status = 500;
        body = "{\"status\":\"fail\"}";
        new IpFetchTask(context).run();
        assertEquals(cached, prefs.getString("ip_api_json", ""));
    }
}
