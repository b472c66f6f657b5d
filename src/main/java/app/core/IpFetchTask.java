/*
 * Fetches a JSON body from the URL held in the ip_api_json_url Remote Config key and caches it
 * under ip_api_json in default shared preferences, where DownloadCompleteListener reads the
 * country. Non-success responses, empty bodies and exceptions all leave the previously cached
 * value in place.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.notify.NetworkUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Objects;

public final class IpFetchTask implements Runnable {
    public final Context context;

    public IpFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context context = this.context;
        try {
            final OkHttpClient client = NetworkUtils.createHttpClient(true, 5, 5);
            client.dispatcher().setMaxRequestsPerHost(1);
            Request.Builder builder = new Request.Builder();
            builder.url(FirebaseRemoteConfig.getInstance().getString("ip_api_json_url"));
            // execute() blocks until the response arrives, so this task must run off the main
            // thread; ResetTask runs it on a single-thread executor.
            Response response = client.newCall(builder.build()).execute();
            String ipJson = null;
            if (response.isSuccessful()) {
                ipJson = Objects.requireNonNull(response.body()).string();
            } else {
                // A failed response's body is never read, so it is closed here to release the
                // connection.
                response.close();
            }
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
