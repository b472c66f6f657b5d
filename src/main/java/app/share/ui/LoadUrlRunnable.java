/*
 * Fallback that ParseArticleRunnable posts to the UI thread when article parsing fails. It loads
 * fragment.url straight into the WebView, skips a null WebView and swallows any load error.
 */
package app.share.ui;

import android.webkit.WebView;

import java.util.Objects;

public final class LoadUrlRunnable implements Runnable {
    public final WebViewDialogFragment fragment;

    @Override
    public final void run() {
        WebViewDialogFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        try {
            WebView webView = fragment.webView;
            if (webView != null) {
                webView.loadUrl(fragment.url);
            }
        } catch (Exception ignored) {
        }
    }

    public LoadUrlRunnable(WebViewDialogFragment fragment) {
        this.fragment = fragment;
    }
}
