package app.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.app.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.ui.WebViewDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class QuickViewAndEpgTest {

    private static Bundle post(String details) {
        Bundle post = new Bundle();
        post.putInt("post_id", 11);
        post.putString("title", "HLS demo stream");
        post.putString("content", "<p>A demo.</p>");
        post.putString("x_stream_data", "{\"x_data\":" + details + "}");
        return post;
    }

    /** A local server that answers the page at the path and notes the Referer of each request. */
    private static HttpServer serve(String path, String html, List<String> referrers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            referrers.add(exchange.getRequestHeaders().getFirst("Referer"));
            byte[] page = html.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void quickViewShowsSortedSubtitleLanguagesAndRating() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumSecondaryDialog sheet = new PremiumSecondaryDialog();
        sheet.setArguments(post("{\"rating\":\"7.5\",\"x_subtitle\":["
                + "{\"sub_url\":\"http://127.0.0.1/fr.vtt\",\"sub_language\":\"French\",\"sub_language_code\":\"fr\"},"
                + "{\"sub_url\":\"http://127.0.0.1/en.vtt\",\"sub_language\":\"English\",\"sub_language_code\":\"en\"},"
                + "{\"sub_language\":\"German\",\"sub_language_code\":\"de\"}]}"));
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();

        View view = sheet.requireView();
        assertEquals("English, French", ((TextView) view.findViewById(R.id.tSubtitles)).getText().toString());
        assertEquals(activity.getString(R.string.badge_rating, "7.5"), ((TextView) view.findViewById(R.id.rating)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.fabFavorite).getVisibility());
    }

    @Test
    public void quickViewShowsTheRatingFetchedForTheStreamsImdbId() throws Exception {
        HttpServer server = serve("/title/tt1/", "<html><head><script type=\"application/ld+json\">"
                + "{\"@type\":\"Movie\",\"aggregateRating\":{\"ratingValue\":8.1}}</script></head></html>", new ArrayList<>());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("imdb_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/title/%s/"));
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumSecondaryDialog sheet = new PremiumSecondaryDialog();
        sheet.setArguments(post("{\"db_id\":\"tt1\"}"));
        sheet.show(activity.getSupportFragmentManager(), "sheet");

        String expected = activity.getString(R.string.badge_rating, "8.1");
        TextView rating = null;
        for (int i = 0; i < 100 && (rating == null || !expected.contentEquals(rating.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rating = sheet.requireView().findViewById(R.id.rating);
            Thread.sleep(50);
        }
        server.stop(0);
        assertEquals(expected, rating.getText().toString());
        assertEquals(View.VISIBLE, rating.getVisibility());
    }

    @Test
    public void epgDialogLoadsTheStreamsGuideForToday() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(post("{\"epg_url\":\" http://127.0.0.1:8088/epg/$date \"}"));
        dialog.show(activity.getSupportFragmentManager(), "epg");
        shadowOf(Looper.getMainLooper()).idle();

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals("http://127.0.0.1:8088/epg/" + today, shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void epgDialogWithAReferrerShowsOnlyTheSelectedPartOfTheGuide() throws Exception {
        List<String> referrers = new CopyOnWriteArrayList<>();
        HttpServer server = serve("/epg", "<html><body><div class=\"menu\">Menu</div><div class=\"guide\"><p>20:00 News</p>"
                + "<div class=\"ad\">Buy now</div></div></body></html>", referrers);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(post("{\"epg_url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/epg\",\"referer\":\"http://example.org/\",\"is_epg_css\":true,"
                + "\"epg_css_query\":\"div.guide\",\"epg_css_remove\":\"div.ad\"}"));
        dialog.show(activity.getSupportFragmentManager(), "epg");
        for (int i = 0; i < 100 && (dialog.webView == null || shadowOf(dialog.webView).getLastLoadDataWithBaseURL() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        server.stop(0);
        String page = shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("20:00 News"));
        assertFalse(page.contains("Menu") || page.contains("Buy now"));
        assertEquals(Collections.singletonList("http://example.org/"), referrers);
    }
}
