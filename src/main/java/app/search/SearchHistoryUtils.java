package app.search;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records what the user searches, views, shares and downloads as analytics events.
 */
public final class SearchHistoryUtils {

    public static void saveSearchQuery(Context context, String query) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", query);
        FirebaseAnalytics.getInstance(context).logEvent("search", bundle);
    }

    public static void trackScreen(Context context, String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenClass);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    public static void addToHistory(Context context, String title, String url, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("source", source);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void recordShare(Context context, String title, String url, String target) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("method", target);
        FirebaseAnalytics.getInstance(context).logEvent("share", bundle);
    }

    public static void recordDownload(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        FirebaseAnalytics.getInstance(context).logEvent("file_download", bundle);
    }
}
