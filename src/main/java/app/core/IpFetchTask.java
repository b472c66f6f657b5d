package app.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.notify.NetworkUtils;

import g.e0;
import g.g0;
import g.k0;

import java.util.Objects;

/**
 * Fetches JSON from the URL in the "ip_api_json_url" remote key and caches it as "ip_api_json".
 * DownloadCompleteListener reads that cache.
 */
public final class IpFetchTask implements Runnable {
    public final Context context;

    public IpFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context context = this.context;
        try {
            final e0 client = NetworkUtils.createHttpClient(true, 5, 5);
            client.d.f(1);
            g0.a_2 builder = new g0.a_2();
            builder.k(c.i.d.z.j_2.c().e("ip_api_json_url"));
            // The request blocks, so this task has to run off the main thread.
            k0 response = client.a(builder.b()).execute();
            String ipJson = null;
            if (response.e0()) {
                ipJson = Objects.requireNonNull(response.h).d0();
            }
            // Only a non-empty successful body overwrites the cache. Failures and empty bodies
            // keep the previous value.
            if (!TextUtils.isEmpty(ipJson)) {
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("ip_api_json", ipJson)
                        .apply();
            }
        } catch (Exception e1) {
        }
    }
}
