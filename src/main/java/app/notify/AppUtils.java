package app.notify;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;

import app.config.feeds.CssRemoveRule;
import app.config.feeds.FeedConfigGroup;
import app.core.AppConfig;
import app.remote.dto.GeoLocation;
import app.search.SearchHistoryUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyWebViewActivity;
import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;
import com.garnetec.app.ui.enums.Theme;
import com.google.android.material.color.MaterialColors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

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
     * The stored theme (theme_app); an unknown name is the default TEAL.
     */
    private static Theme getTheme(Context context) {
        try {
            return Theme.valueOf(PrefsStore.getThemeApp(context));
        } catch (IllegalArgumentException e) {
            return Theme.TEAL;
        }
    }

    /**
     * Sets the stored theme on the activity; to be called before its views are inflated. With
     * edgeToEdge the screen draws behind a transparent status bar (its layout fits the system
     * windows).
     */
    public static void applyTheme(Activity activity, boolean edgeToEdge) {
        activity.setTheme(getTheme(activity).styleRes);
        if (edgeToEdge) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static boolean isDarkTheme(Context context) {
        return getTheme(context) == Theme.DARK;
    }

    public static boolean isLightTheme(Context context) {
        return getTheme(context) == Theme.LIGHT;
    }

    /**
     * The pull-to-refresh colours: the theme's colour for the spinner, the window background for
     * the circle behind it.
     */
    public static int getSwipeColor(Context context, boolean spinner) {
        Theme theme = getTheme(context);
        if (spinner) {
            return theme == Theme.LIGHT || theme == Theme.DARK ? R.color.theme_teal : theme.colorRes;
        }
        return theme == Theme.DARK ? R.color.window_background_dark : R.color.window_background_light;
    }

    /**
     * Tints the item's icon like the toolbar's title (colorOnPrimary).
     */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, MaterialColors.getColor(context, R.attr.colorOnPrimary, Color.WHITE));
            item.setIcon(icon);
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The country code of the IP lookup that IpFetchTask caches (ip_api_json), or null without one.
     */
    public static String getCountryCode(Context context) {
        String ipJson = PreferenceManager.getDefaultSharedPreferences(context).getString("ip_api_json", "");
        try {
            GeoLocation geoLocation = new Gson().fromJson(ipJson, GeoLocation.class);
            return geoLocation != null ? geoLocation.countryCode : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * WebViewClient.shouldOverrideUrlLoading(WebView, WebResourceRequest) exists from Android 7.
     */
    public static boolean supportsWebResourceRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Sends the intent to the given app when it is installed; otherwise any app may take it.
     */
    public static void setIntentPackage(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
        if (!canResolveIntent(intent, context)) {
            intent.setPackage(null);
        }
    }

    /**
     * The arguments of the share sheet: the post id (for the app's deep link), the subject, the
     * link to share, its image and the custom deep link with its scheme.
     */
    public static Bundle buildShareBundle(int postId, String subject, String link, String image, String customUri, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", postId);
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", link);
        bundle.putString("shareImage", image);
        bundle.putString("shareCustomUri", customUri);
        bundle.putString("shareCustomScheme", scheme);
        return bundle;
    }

    /**
     * The shared message: the subject, then the link on its own line.
     */
    private static String getShareText(Bundle bundle) {
        String subject = bundle.getString("shareSubject", "");
        String link = bundle.getString("shareBody", "");
        return TextUtils.isEmpty(subject) ? link : subject + "\n" + link;
    }

    private static Intent createSendIntent(Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("shareSubject", ""));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(bundle));
        return intent;
    }

    public static void shareViaChooser(Activity activity, Bundle bundle) {
        activity.startActivity(Intent.createChooser(createSendIntent(bundle), null));
    }

    /**
     * Shares to the app of the given package, or through the chooser when it is not installed.
     */
    public static void shareToApp(Activity activity, Bundle bundle, String packageName) {
        Intent intent = createSendIntent(bundle);
        intent.setPackage(packageName);
        if (canResolveIntent(intent, activity)) {
            activity.startActivity(intent);
        } else {
            shareViaChooser(activity, bundle);
        }
    }

    /**
     * Facebook takes only a link from other apps, so the link alone is sent.
     */
    public static void shareToFacebook(Activity activity, Bundle bundle, String packageName) {
        Bundle linkOnly = new Bundle(bundle);
        linkOnly.remove("shareSubject");
        shareToApp(activity, linkOnly, packageName);
    }

    public static void shareViaMessage(Activity activity, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getShareText(bundle));
        activity.startActivity(intent);
    }

    /**
     * Opens the mail app with a message to the address; a null body leaves the text empty.
     */
    public static void sendEmail(Activity activity, String subject, String body, String emailTo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailTo));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the link in the app that handles it (the browser for web pages).
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the link in a Custom Tab: a browser view intent that carries a (null) Custom Tabs
     * session, so a browser that supports them shows its tab over the app.
     */
    public static void openCustomTab(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * After Back: the screen fades out over the one below it.
     */
    public static void clearBackState(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
    }

    /**
     * Records the shown screen (its title and class) as an analytics screen view.
     */
    public static void onActivityResumed(Activity activity) {
        SearchHistoryUtils.trackScreen(activity, String.valueOf(activity.getTitle()), activity.getClass().getSimpleName());
    }

    /**
     * The type of a download: the one given, or where that is missing or only says "binary", the
     * one its URL's file extension names.
     */
    public static String getMimeType(String url, String mimeType) {
        if (TextUtils.isEmpty(mimeType) || "application/octet-stream".equals(mimeType)) {
            String guessed = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            if (guessed != null) {
                return guessed;
            }
        }
        return mimeType;
    }

    /**
     * Hands a file to the system's download manager: b_url, saved as title in Downloads, of type
     * x_mime_type.
     */
    public static void startDownload(Activity activity, Bundle bundle) {
        String title = bundle.getString("title");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bundle.getString("b_url")));
        request.setMimeType(bundle.getString("x_mime_type"));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * A download of a link, named and typed after the link itself.
     */
    public static void startDownload(Activity activity, String url) {
        String mimeType = getMimeType(url, null);
        Bundle bundle = new Bundle();
        bundle.putString("b_url", url);
        bundle.putString("title", URLUtil.guessFileName(url, null, mimeType));
        bundle.putString("x_mime_type", mimeType);
        startDownload(activity, bundle);
    }

    /**
     * Opens the link in the app's own web view screen (MyWebViewActivity, extra url).
     */
    public static void openInCustomWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Whether the URL contains one of the strings of a JSON array (false for a malformed array).
     */
    public static boolean isInJsonList(String url, String jsonList) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonList)) {
            return false;
        }
        try {
            JSONArray list = new JSONArray(jsonList);
            for (int i = 0; i < list.length(); i++) {
                String part = list.optString(i);
                if (!TextUtils.isEmpty(part) && url.contains(part)) {
                    return true;
                }
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    /**
     * The title in bold, then the plain text of the post's HTML (scripts left out); null when both
     * are empty.
     */
    public static SpannableStringBuilder formatTitle(Activity activity, String title, String html) {
        Document document = Jsoup.parse(html == null ? "" : html);
        document.select("script").remove();
        String text = document.body().text();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title == null ? "" : title);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(text)) {
            builder.append("\n\n").append(text);
        }
        return builder;
    }

    /**
     * The placeholder (and error) image of a post or video thumbnail.
     */
    public static int getThumbPlaceholder(Context context) {
        return R.drawable.placeholder_thumb;
    }

    /**
     * True for a link to youtube.com (any subdomain), youtu.be or youtube-nocookie.com.
     */
    public static boolean isYoutubeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.endsWith("youtube-nocookie.com"));
    }

    /**
     * Plays a YouTube video in the full-screen player; the player is told which screen opened it.
     */
    public static void openYoutubeVideo(Activity activity, String videoId, int start) {
        Intent intent = new Intent(activity, YoutubeFullscreenActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("activity_name", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * Lets the search box of a search menu item take the whole toolbar.
     */
    public static void setupSearchView(Activity activity, MenuItem item) {
        if (item.getActionView() instanceof SearchView) {
            ((SearchView) item.getActionView()).setMaxWidth(Integer.MAX_VALUE);
        }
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

    /**
     * The text copied for a link: the link without surrounding spaces.
     */
    public static String formatCopyText(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * Puts the text on the clipboard and says so in a toast of the given length.
     */
    public static void copyToClipboard(Context context, String text, int toastLength) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getAppName(context), text));
        Toast.makeText(context, R.string.copied_to_clipboard, toastLength).show();
    }
}
