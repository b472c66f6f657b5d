package app.player;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.drm.session.DrmSession;
import app.notify.NetworkUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Runnable that reads a DRM session config, requests a token with it, and posts a Widevine DASH
 * MediaItem to the activity on the UI thread. Any exception ends the run silently and leaves the
 * player unchanged.
 */
public final class StreamFetchTask implements Runnable {
    public final VideoPlayerActivity activity;
    public final String pageUrl;

    public StreamFetchTask(VideoPlayerActivity videoPlayerActivity, String str) {
        this.activity = videoPlayerActivity;
        this.pageUrl = str;
    }

    @Override
    public final void run() {
        VideoPlayerActivity activity = this.activity;
        String pageUrl = this.pageUrl;
        Objects.requireNonNull(activity);
        try {
            // The remote value is either inline JSON or a URL that serves it
            String config = FirebaseRemoteConfig.getInstance().getString("vtsd_json_or_url");
            // An empty config, or one that is neither an http(s) URL nor text starting with "{",
            // becomes "". Gson then returns null for it, so nothing further happens.
            if (!TextUtils.isEmpty(config)) {
                if (config.startsWith("https://") || config.startsWith("http://")) {
                    OkHttpClient client = NetworkUtils.createHttpClient(true, 30L, 30L);
                    client.dispatcher().setMaxRequests(1);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(config);
                    requestBuilder.tag(Object.class, "REFRESH_MEDIA_SOURCE");
                    requestBuilder.get();
                    Response response = client.newCall(requestBuilder.build()).execute();
                    // If isSuccessful() is false, the run ends here with no player update.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    ResponseBody body = response.body();
                    Objects.requireNonNull(body);
                    config = body.string();
                } else if (!config.startsWith("{")) {
                    config = "";
                }
            } else {
                config = "";
            }
            // Text that does not parse as a DrmSession throws and is caught below.
            DrmSession session = new Gson().fromJson(config, DrmSession.class);
            if (session != null) {
                Bundle bundle = new Bundle();
                bundle.putString("x_user_agent", activity.userAgent);
                bundle.putString("x_auth", session.vodAuthKey);
                OkHttpClient tokenClient = NetworkUtils.createClientWithHeaders(bundle);
                tokenClient.dispatcher().setMaxRequests(1);
                Request.Builder tokenRequest = new Request.Builder();
                tokenRequest.url(session.sessionJsonUrl);
                tokenRequest.tag(Object.class, "REFRESH_MEDIA_SOURCE");
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                tokenRequest.post(new FormBody(names, values));
                Response tokenResponse = tokenClient.newCall(tokenRequest.build()).execute();
                if (tokenResponse.isSuccessful()) {
                    ResponseBody tokenBody = tokenResponse.body();
                    Objects.requireNonNull(tokenBody);
                    String responseText = tokenBody.string();
                    JSONObject json = new JSONObject(responseText);
                    // tokenJsonKeys needs at least three entries. Entry 0 names the nested object,
                    // and entries 1 and 2 name its two fields. Fewer entries throw, and the run
                    // ends silently. Missing fields become "" through optString.
                    List<String> keys = session.sessionJsonKeys;
                    JSONObject tokenObject = json.optJSONObject(keys.get(0));
                    if (tokenObject != null) {
                        String token = tokenObject.optString(keys.get(1));
                        String tokenExtra = tokenObject.optString(keys.get(2));
                        // The format receives pageUrl, token and tokenExtra in that order. For
                        // example, "%s/%s/%s" with "p", "a", "b" gives "p/a/b".
                        String licenseUrl = String.format(session.licenseUrl, pageUrl, token, tokenExtra);
                        MediaItem item = new MediaItem.Builder().setUri(Uri.parse(activity.buildStreamUrl(activity.streamUrl)))
                                .setMimeType("application/dash+xml").setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(licenseUrl)
                                .build();
                        // A finishing activity gets no update.
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new DeferredItemPlayback(activity, item));
                        }
                    }
                } else {
                    tokenResponse.close();
                }
            }
        } catch (Exception e) {
        }
    }
}
