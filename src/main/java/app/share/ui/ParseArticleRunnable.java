package app.share.ui;

import android.text.TextUtils;

import app.stream.model.VideoEntry;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Fetches fragment.url and keeps only the content matched by the item's selector, plus the page
 * scripts, inside a styled wrapper. The result is posted with runOnUiThread, and any failure falls
 * back to loading the url directly.
 */
public final class ParseArticleRunnable implements Runnable {
    public final WebViewDialogFragment fragment;
    public final VideoEntry streamItem;

    @Override
    public final void run() {
        WebViewDialogFragment fragment = this.fragment;
        VideoEntry streamItem = this.streamItem;
        Objects.requireNonNull(fragment);
        try {
            boolean hasRules = fragment.hasParserRules(streamItem);
            // Rule values apply only when hasParserRules is true; otherwise headerValue and
            // removeSelector stay empty.
            String removeSelector = "";
            String headerValue = hasRules && !TextUtils.isEmpty(streamItem.details.headerValue)
                    ? streamItem.details.headerValue : "";
            String contentSelector = fragment.getContentSelector(streamItem);
            if (fragment.hasParserRules(streamItem) && !TextUtils.isEmpty(streamItem.details.removeSelector)) {
                removeSelector = streamItem.details.removeSelector;
            }
            i.a.h.f_2 document = fragment.fetchDocument(fragment.url, headerValue, fragment.userAgent);
            // The viewport tag is always added. The wrapper CSS is skipped only when parser rules
            // set disableCustomStyle.
            document.w0().O("<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>");
            if (!(fragment.hasParserRules(streamItem) && streamItem.details.disableCustomStyle)) {
                String css = ".bodywrap_x{margin: 0;padding: 0;}"
                        + ".bodywrap_x div{height: auto;max-width: 100%;margin: auto;}"
                        + ".content_x{clear: both;display: block;word-wrap: break-word;}"
                        + ".content_x img{display: block;height: auto;max-width: 100%;}"
                        + ".content_x img{margin: 2% auto;overflow: hidden;}"
                        + ".content_x div{height: auto;max-width: 100%;margin: auto;}"
                        + ".content_x iframe,.content_x video,.content_x embed{max-width: 100%;}";
                document.w0().O("<style type='text/css'>" + css + "</style>");
            }
            document.s0().i0("<div class='bodywrap_x'><div class='content_x'></div></div>");
            // An empty or unmatched removeSelector may throw here; that is swallowed so parsing
            // continues.
            try {
                document.s0().n0(removeSelector).g();
            } catch (Exception ignored) {
            }
            // Move the selected article content into the wrapper
            i.a.h.h_2 content = document.s0().o0(contentSelector);
            // If contentSelector matches nothing, content_x stays empty and the page keeps only
            // the scripts.
            if (content != null) {
                i.a.h.h_2 contentWrap = document.s0().o0("div[class=content_x]");
                f.a_2.P(contentWrap);
                contentWrap.P(content);
            }
            // Keep the page scripts while everything outside the wrapper is removed
            ArrayList scripts = document.s0().n0("script");
            if (!scripts.isEmpty()) {
                for (i.a.h.h_2 script : (ArrayList<i.a.h.h_2>) scripts) {
                    i.a.h.h_2 bodyWrap = document.s0().o0("div[class=bodywrap_x]");
                    Objects.requireNonNull(script);
                    f.a_2.P(bodyWrap);
                    bodyWrap.P(script);
                }
            }
            document.s0().o0("div[class=bodywrap_x]").p0().g();
            // The second pass lifts the saved scripts back out of the wrapper, directly under the
            // body.
            ArrayList bodyScripts = document.s0().n0("script");
            if (!bodyScripts.isEmpty()) {
                for (i.a.h.h_2 script : (ArrayList<i.a.h.h_2>) bodyScripts) {
                    i.a.h.h_2 body = document.s0();
                    Objects.requireNonNull(script);
                    f.a_2.P(body);
                    body.P(script);
                }
            }
            String html = document.e0();
            // Nothing is posted once the activity is finishing, so neither the parsed page nor the
            // fallback loads into a closing screen.
            if (!fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new LoadHtmlRunnable(fragment, html));
            }
        } catch (Exception e) {
            // Any failure, including the fetch, falls back to LoadUrlRunnable, which loads the url
            // unparsed.
            if (!fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new LoadUrlRunnable(fragment));
            }
        }
    }

    public ParseArticleRunnable(WebViewDialogFragment fragment, VideoEntry streamItem) {
        this.fragment = fragment;
        this.streamItem = streamItem;
    }
}
