/*
 * Handles WebView download requests by passing the download URL to AppUtils.openUrl instead of
 * downloading in place. User agent, content disposition, MIME type and length play no part.
 */
package app.listeners;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import app.notify.AppUtils;

import com.garnetec.app.ui.activities.MyWebViewActivity;

import java.util.Objects;

public final class DownloadStartListener implements DownloadListener {
    public final MyWebViewActivity activity;

    public DownloadStartListener(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimeType, long contentLength) {
        MyWebViewActivity activity = this.activity;
        Objects.requireNonNull(activity);
        try {
            // Null or empty URLs are skipped. Any exception from opening is caught, so a failed
            // launch does not propagate out of the WebView callback.
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openUrl(activity, url);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
