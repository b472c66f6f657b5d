package app.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
    public void epgDialogLoadsTheStreamsGuideForToday() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(post("{\"epg_url\":\" http://127.0.0.1:8088/epg/$date \"}"));
        dialog.show(activity.getSupportFragmentManager(), "epg");
        shadowOf(Looper.getMainLooper()).idle();

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals("http://127.0.0.1:8088/epg/" + today, shadowOf(dialog.webView).getLastLoadedUrl());
    }
}
