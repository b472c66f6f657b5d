/*
 * Background task that fetches the page at fragment.url and rebuilds it for reading. It wraps the
 * selected article content in styled containers, keeps the page scripts and drops everything else.
 * It then posts the HTML to the UI thread through LoadHtmlRunnable. Any failure instead posts
 * LoadUrlRunnable, which loads the raw URL.
 */
package app.share.ui;

import android.app.Activity;
import android.text.TextUtils;

import app.stream.model.VideoEntry;

import java.util.ArrayList;
import java.util.Objects;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class ParseArticleRunnable implements Runnable {
    public final WebViewDialogFragment fragment;
    public final VideoEntry streamItem;

    @Override
    public final void run() {
        WebViewDialogFragment fragment = this.fragment;
        VideoEntry streamItem = this.streamItem;
        Objects.requireNonNull(fragment);
        try {
            // The referer header and the remove selector are used only when the entry has parser
            // rules; otherwise both stay empty.
            boolean hasRules = fragment.hasParserRules(streamItem);
            String removeSelector = "";
            String headerValue = hasRules && !TextUtils.isEmpty(streamItem.details.referer)
                    ? streamItem.details.referer : "";
            String contentSelector = fragment.getContentSelector(streamItem);
            if (fragment.hasParserRules(streamItem) && !TextUtils.isEmpty(streamItem.details.epgCssRemove)) {
                removeSelector = streamItem.details.epgCssRemove;
            }
            // A network or parse failure here jumps to the catch below, so the raw URL is loaded
            // instead.
            Document document = fragment.fetchDocument(fragment.url, headerValue, fragment.userAgent);
            // The viewport tag and the wrapper CSS are always added.
            document.head().append("<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>");
                String css = ".bodywrap_x{margin: 0;padding: 0;}"
                        + ".bodywrap_x div{height: auto;max-width: 100%;margin: auto;}"
                        + ".content_x{clear: both;display: block;word-wrap: break-word;}"
                        + ".content_x img{display: block;height: auto;max-width: 100%;}"
                        + ".content_x img{margin: 2% auto;overflow: hidden;}"
                        + ".content_x div{height: auto;max-width: 100%;margin: auto;}"
                        + ".content_x iframe,.content_x video,.content_x embed{max-width: 100%;}";
                document.head().append("<style type='text/css'>" + css + "</style>");
            // The wrapper is prepended, so it is the body's first child before the content is
            // moved into it.
            document.body().prepend("<div class='bodywrap_x'><div class='content_x'></div></div>");
            try {
                // If jsoup rejects the remove selector, the exception is caught here, nothing is
                // removed and the rebuild continues.
                document.body().select(removeSelector).remove();
            } catch (Exception ignored) {
            }
            // Move the selected article content into the wrapper
            Element content = document.body().selectFirst(contentSelector);
            // When no element matches, the wrapper stays empty. A selector that jsoup rejects is
            // not caught locally, so the whole task falls back to loading the URL.
            if (content != null) {
                Element contentWrap = document.body().selectFirst("div[class=content_x]");
                Objects.requireNonNull(contentWrap);
                // In jsoup, appendChild detaches the element from its old parent, so the content
                // moves rather than being copied.
                contentWrap.appendChild(content);
            }
            // Keep the page scripts while everything outside the wrapper is removed
            ArrayList scripts = document.body().select("script");
            if (!scripts.isEmpty()) {
                for (Element script : (ArrayList<Element>) scripts) {
                    Element bodyWrap = document.body().selectFirst("div[class=bodywrap_x]");
                    Objects.requireNonNull(script);
                    Objects.requireNonNull(bodyWrap);
                    // Scripts are parked inside the wrapper first. Otherwise the sibling removal
                    // below would delete them along with the rest of the page.
                    bodyWrap.appendChild(script);
                }
            }
            // Every body element except the wrapper is removed, including text and elements
            // outside the selected content.
            document.body().selectFirst("div[class=bodywrap_x]").siblingElements().remove();
            ArrayList bodyScripts = document.body().select("script");
            if (!bodyScripts.isEmpty()) {
                for (Element script : (ArrayList<Element>) bodyScripts) {
                    Element body = document.body();
                    Objects.requireNonNull(script);
                    Objects.requireNonNull(body);
                    // Appending each script to body moves it back out of the wrapper to the end of
                    // the body, after the content.
                    body.appendChild(script);
                }
            }
            String html = document.outerHtml();
            Activity activity = fragment.getActivity();
            // Posting is skipped when the fragment is detached or its activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new LoadHtmlRunnable(fragment, html));
            }
        } catch (Exception e) {
            // Every exception from fetching or rebuilding leads to the raw URL being loaded, under
            // the same activity check.
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new LoadUrlRunnable(fragment));
            }
        }
    }

    public ParseArticleRunnable(WebViewDialogFragment fragment, VideoEntry streamItem) {
        this.fragment = fragment;
        this.streamItem = streamItem;
    }
}
