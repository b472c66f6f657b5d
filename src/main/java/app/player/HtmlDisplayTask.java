package app.player;

import android.view.View;

import app.util.DataUtils;

import java.net.URL;

/**
 * Loads the built HTML into the WebView with the page origin as base URL, so relative links in the
 * page resolve against it.
 */
public final class HtmlDisplayTask implements Runnable {
    public final WebVideoActivity activity;
    public final String url;
    public final String html;

    public HtmlDisplayTask(WebVideoActivity activity, String url, String html) {
        this.activity = activity;
        this.url = url;
        this.html = html;
    }

    @Override
    public final void run() {
        String baseUrl = null;
        try {
            URL url = new URL(this.url);
            // Only scheme, host and port are kept, so a path is lost. An empty
            // or malformed URL leaves the base null.
            baseUrl = DataUtils.getBaseUrl(url);
        } catch (Exception ignored) {}
        try {
            activity.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
            if (activity.progressContainer != null) {
                activity.progressContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {}
    }
}
