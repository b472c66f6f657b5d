package app.notify;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.config.feeds.CssRemoveRule;
import app.config.feeds.FeedConfigGroup;
import app.core.AppConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public final class AppUtils {

    /**
     * The text of an asset file, or "" when it can't be read.
     */
    public static String loadJsonFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The whole stream as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Whether the text contains one of the words of the JSON array, ignoring case.
     */
    public static boolean containsBlockedWords(String text, String wordsJson) throws JSONException {
        JSONArray words = new JSONArray(wordsJson);
        String lowerText = text.toLowerCase(Locale.ROOT);
        for (int i = 0; i < words.length(); i++) {
            if (lowerText.contains(words.getString(i).toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The full-article options of the feed at url, from the remote config's app_brute_feeds_json
     * (a FeedConfigGroup): is_enabled, num_entries, css_query and remove_css_query. Null when no
     * rule names the feed.
     */
    public static Bundle getFeedOptions(String url) {
        FeedConfigGroup group = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("app_brute_feeds_json"), FeedConfigGroup.class);
        if (group == null || group.bruteFeeds == null) {
            return null;
        }
        for (CssRemoveRule rule : group.bruteFeeds) {
            if (url.equals(rule.url)) {
                Bundle options = new Bundle();
                options.putBoolean("is_enabled", group.enabled);
                options.putInt("num_entries", group.numEntries);
                options.putString("css_query", rule.cssQuery);
                options.putString("remove_css_query", rule.remove);
                return options;
            }
        }
        return null;
    }

    /**
     * The WordPress REST search of the site at siteUrl in the feed's order, with the authors and
     * featured media embedded.
     */
    public static String buildSearchUrl(String query, String siteUrl, String orderBy) {
        return Uri.parse(siteUrl).buildUpon().appendEncodedPath("wp-json/wp/v2/posts")
                .appendQueryParameter("search", query)
                .appendQueryParameter("orderby", orderBy)
                .appendQueryParameter("_embed", "1")
                .build().toString();
    }

    /**
     * The Blogger API search of the blog with the given id.
     */
    public static String buildPageSearchUrl(String query, String blogId) {
        return Uri.parse("https://www.googleapis.com/blogger/v3/blogs/").buildUpon().appendPath(blogId)
                .appendEncodedPath("posts/search")
                .appendQueryParameter("q", query)
                .appendQueryParameter("key", AppConfig.getApiAndroidDeveloperKey())
                .build().toString();
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Whether the link is on YouTube (youtube.com and its subdomains, youtube-nocookie.com,
     * youtu.be).
     */
    public static boolean isYoutubeUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("youtube-nocookie.com") || host.endsWith(".youtube-nocookie.com");
    }

    /**
     * The video id of a YouTube link: the v parameter of a watch page, else the last path segment
     * (youtu.be/ID, embed/ID, shorts/ID).
     */
    public static String getYoutubeVideoId(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        return id != null ? id : uri.getLastPathSegment();
    }

    /**
     * Whether the link is not a web page (http or https), so no post can be read from it.
     */
    public static boolean isUnsupportedUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
