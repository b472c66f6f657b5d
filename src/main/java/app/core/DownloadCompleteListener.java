package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.remote.dto.GeoLocation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.StringReader;

/**
 * Completion callback that logs a "file_download" analytics event, but only when the task
 * succeeded.
 */
public final class DownloadCompleteListener implements c.i.b.e.l.d_2 {
    public final Uri uri;
    public final Context context;
    public final String title;

    public DownloadCompleteListener(Uri uri, Context context, String title) {
        this.uri = uri;
        this.context = context;
        this.title = title;
    }

    @Override
    public void a(c.i.b.e.l.i_2 task) {
        final Context context = this.context;
        final String title = this.title;
        // Any exception drops the event silently, including one from parsing the title or the
        // cached JSON.
        try {
            if (task.o()) {
                // Stays empty when the task result has no link, and is still sent as "url".
                String linkUrl = "";
                if (null != ((c.i.d.o.d_2) task.k()).f()) {
                    linkUrl = ((c.i.d.o.d_2) task.k()).f().toString();
                }
                if (null != ((c.i.d.o.d_2) task.k()).c()) {
                    ((c.i.d.o.d_2) task.k()).c().toString();
                }
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                i.a.i.g_2 parser = i.a.i.g_2.a();
                String safeTitle = parser.a.d(new StringReader(title), "", parser)
                        .q0();
                bundle.putString("title", safeTitle);
                bundle.putString("url", linkUrl);
                // Country comes from the IP lookup JSON that IpFetchTask caches. If that is
                // missing or has no country, u_country is left out.
                String ipJson = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("ip_api_json", "");
                GeoLocation geoLocation = new Gson().d(ipJson, GeoLocation.class);
                if (null != geoLocation && !TextUtils.isEmpty(geoLocation.country)) {
                    bundle.putString("u_country", geoLocation.country);
                }
                analytics.a("file_download", bundle);
            }
        } catch (Exception e1) {
        }
    }
}
