package app.feed.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssFeedParserTest {
    private static final String FEED = "<rss><channel>"
            + "<item><title>Dated</title><link>http://example.org/1</link>"
            + "<pubDate>Mon, 06 Sep 2021 16:45:00 +0000</pubDate><description>" + "word ".repeat(60) + "</description></item>"
            + "<item><title>Casino night</title><link>http://example.org/2</link><description>short</description></item>"
            + "</channel></rss>";

    @Test
    public void datesSummariesAndBlockedWordsOutsideSafeCountries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        List<PositionedStat> entries = parse(context);
        // items come out last first
        assertEquals(2, entries.size());
        PositionedStat undated = entries.get(0);
        PositionedStat dated = entries.get(1);
        assertEquals(1630946700000L, dated.dateMillis);
        assertEquals("", undated.date);
        assertTrue(undated.dateMillis >= before);
        assertEquals(157, dated.excerpt.length());
        assertTrue(dated.excerpt.endsWith("\u2026"));
        assertEquals("short", undated.excerpt);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(Collections.singletonMap("app_unsafe_words_json", "[\"casino\"]"));
        remoteConfig.fetchAndActivate();
        assertEquals(2, parse(context).size());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_safe_country", false).apply();
        entries = parse(context);
        assertEquals(1, entries.size());
        assertEquals("Dated", entries.get(0).title);
    }

    private List<PositionedStat> parse(Context context) throws Exception {
        DetailRecord feed = new DetailRecord();
        feed.id = 4;
        return new RssFeedParser().parseStream(context, feed, new ByteArrayInputStream(FEED.getBytes(StandardCharsets.UTF_8)));
    }
}
