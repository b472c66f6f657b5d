/*
 * Fetches a web page for a video entry and rewrites it so that only the video element and the
 * page's scripts remain, then hands the HTML to HtmlDisplayTask on the UI thread. The entry
 * supplies the URL, the referer, a CSS query for the player and a CSS query for elements to strip.
 * The body is rebuilt inside a pair of wrapper divs, bodywrap_x around content_x, styled by a
 * bundled stylesheet. Any failure, including a failed fetch, ends the run silently with nothing
 * shown.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;

import app.stream.model.VideoEntry;
import app.notify.AppUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Objects;

public final class VideoPageLoader implements Runnable {
    public final WebVideoActivity activity;
    public final VideoEntry postInfo;
    public final Context context;

    public VideoPageLoader(WebVideoActivity webVideoActivity, VideoEntry postInfo, Context context) {
        this.activity = webVideoActivity;
        this.postInfo = postInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            String url, referer, videoElement, scriptsToRemove;
            // Each value falls back to an empty string when the entry fails isStreamDataValid or
            // the field is empty, so later steps see "" rather than null.
            url = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.sourceUrl) ? postInfo.details.sourceUrl : "";
            referer = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.referer) ? postInfo.details.referer : "";
            videoElement = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.webCssQuery) ? postInfo.details.webCssQuery : "";
            scriptsToRemove = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.webCssRemove) ? postInfo.details.webCssRemove : "";
            Document doc = activity.fetchDocument(url, referer, activity.userAgent);
            // The bundled stylesheet is always injected.
            String style = AppUtils.loadJsonFile(context, "style_video.css");
            doc.head().append("<style type='text/css'>" + style + "</style>");
            doc.body().attr("style", "margin: 0 !important;padding:0 !important; overflow: hidden !important; background: #000 !important");
            doc.body().prepend("<div class='bodywrap_x'><div class='content_x'></div></div>");
            try {
                // An empty or invalid selector makes jsoup throw; the exception is caught, so
                // stripping is simply skipped.
                doc.body().select(scriptsToRemove).remove();
            } catch (Exception ignored) {
            }
            // Move the video element into the content wrapper
            Element currentPlayer = TextUtils.isEmpty(videoElement) ? null : doc.body().selectFirst(videoElement);
            if (currentPlayer != null) {
                // A div player keeps its classes and gains the three wrapper classes, so "player"
                // becomes "player videoBox widescreen vimeo". It is then moved into content_x,
                // because appendChild detaches it from its old parent.
                if (currentPlayer.tagName().equals("div")) {
                    String currentName = "";
                    if (!TextUtils.isEmpty(currentPlayer.className())) {
                        currentName = currentPlayer.className();
                    }
                    String customClassName = "videoBox widescreen vimeo";
                    if (!TextUtils.isEmpty(currentName)) {
                        customClassName = String.format("%s %s", currentName, customClassName);
                        currentPlayer.attr("class", customClassName);
                    } else {
                        currentPlayer.attr("class", customClassName);
                    }
                    Element contentX = doc.body().selectFirst("div[class=content_x]");
                    Objects.requireNonNull(contentX);
                    contentX.appendChild(currentPlayer);
                } else {
                    // Any other element, such as an iframe or a video tag, gets a new classed div
                    // inside content_x to sit in.
                    doc.body().selectFirst("div[class=content_x]").append("<div id='x_vid_box_x' class='videoBox widescreen vimeo'></div>");
                    Element vidBoxX = doc.body().selectFirst("div[id=x_vid_box_x]");
                    Objects.requireNonNull(vidBoxX);
                    vidBoxX.appendChild(currentPlayer);
                }
            }
            // Collect the scripts in the wrapper, drop the rest of the page, then put them back into the body
            ArrayList<Element> allScripts = doc.body().select("script");
            if (!allScripts.isEmpty()) {
                for (Element script : allScripts) {
                    Element x = doc.body().selectFirst("div[class=bodywrap_x]");
                    Objects.requireNonNull(x);
                    x.appendChild(script);
                }
            }
            // Removing the wrapper's siblings deletes all other body content. Scripts survive only
            // because they were just moved inside the wrapper, including any that were inside the
            // player.
            doc.body().selectFirst("div[class=bodywrap_x]").siblingElements().remove();
            // The second pass moves each script, in document order, to the end of the body after
            // the wrapper.
            ArrayList<Element> allScripts2 = doc.body().select("script");
            if (!allScripts2.isEmpty()) {
                for (Element script : allScripts2) {
                    Element x = doc.body();
                    Objects.requireNonNull(x);
                    x.appendChild(script);
                }
            }
            String html = doc.outerHtml();
            if (!activity.isFinishing()) {
                // The page url, not the referer, is passed on to serve as the page's base.
                activity.runOnUiThread(new HtmlDisplayTask(activity, url, html));
            }
        } catch (Exception ignored) {
        }
    }
}
