/*
 * When a short dynamic link has been built for a downloaded item, this logs a file_download
 * analytics event. The event carries the item's title as plain text, the short link, and the
 * user's country when one was cached by the IP lookup. A failed task logs nothing, and any
 * exception while building or logging the event is swallowed.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.remote.dto.GeoLocation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import org.jsoup.Jsoup;

public final class DownloadCompleteListener implements OnCompleteListener<ShortDynamicLink> {
    public final Uri uri;
    public final Context context;
    public final String title;

    public DownloadCompleteListener(Uri uri, Context context, String title) {
        this.uri = uri;
        this.context = context;
        this.title = title;
    }

    @Override
    public void onComplete(Task<ShortDynamicLink> task) {
        final Context context = this.context;
        final String title = this.title;
        try {
            if (task.isSuccessful()) {
                // Stays empty when no short link came back, so the event is still logged but with
                // an empty url.
                String linkUrl = "";
                if (null != task.getResult().getShortLink()) {
                    linkUrl = task.getResult().getShortLink().toString();
                }
                if (null != task.getResult().getPreviewLink()) {
                    task.getResult().getPreviewLink().toString();
                }
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                // Jsoup drops any HTML markup from the title, so "<b>Song</b>" becomes "Song".
                String safeTitle = Jsoup.parse(title).text();
                bundle.putString("title", safeTitle);
                bundle.putString("url", linkUrl);
                String ipJson = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("ip_api_json", "");
                // ip_api_json is written by IpFetchTask. Gson returns null for the empty default
                // string, and the null check below handles that case.
                GeoLocation geoLocation = new Gson().fromJson(ipJson, GeoLocation.class);
                if (null != geoLocation && !TextUtils.isEmpty(geoLocation.country)) {
                    bundle.putString("u_country", geoLocation.country);
                }
                analytics.logEvent("file_download", bundle);
            }
        } catch (Exception e1) {
        }
    }
}
