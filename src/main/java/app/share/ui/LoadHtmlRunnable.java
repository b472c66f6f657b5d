package app.share.ui;

import app.util.DataUtils;

import java.net.URL;
import java.util.Objects;

/**
 * Loads the rebuilt HTML into the WebView. The base URL is scheme, host and port of fragment.url,
 * so relative links resolve against that site; the path is dropped.
 */
public final class LoadHtmlRunnable implements Runnable {
    public final WebViewDialogFragment fragment;
    public final String html;

    @Override
    public final void run() {
        WebViewDialogFragment fragment = this.fragment;
        String html = this.html;
        Objects.requireNonNull(fragment);
        String baseUrl = null;
        try {
            URL url = new URL(fragment.url);
            baseUrl = DataUtils.getBaseUrl(url);
        } catch (Exception ignored) {
        }
        try {
            fragment.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        } catch (Exception ignored) {
        }
    }

    public LoadHtmlRunnable(WebViewDialogFragment fragment, String html) {
        this.fragment = fragment;
        this.html = html;
    }
}
