/*
 * Turns a WebView download request into a bundle of URL, guessed file name and resolved MIME type,
 * and passes it to AppUtils.startDownload.
 */
package app.feed.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

/**
 * Hands WebView downloads over to the app's download handling.
 */

public final class FileDownloadListener implements DownloadListener {
    public final EntryDetailFragment fragment;

    public FileDownloadListener(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        final Fragment host = this.fragment;
        try {
            // An empty URL is ignored. Any exception, for example when the fragment is no longer
            // attached, drops the download silently.
            if (!TextUtils.isEmpty(url)) {
                String dlMime = app.notify.AppUtils.getMimeType(url, mimetype);
                // The file name is guessed from the URL, the Content-Disposition header and the
                // resolved MIME type, not the raw one.
                String filename = URLUtil.guessFileName(url, contentDisposition, dlMime);
                Bundle bundle = new Bundle();
                bundle.putString("b_url", url);
                bundle.putString("title", filename);
                bundle.putString("x_mime_type", dlMime);
                app.notify.AppUtils.startDownload(host.requireActivity(), bundle);
            }
        } catch (Exception e) {
        }
    }
}
