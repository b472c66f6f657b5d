package app.player;

import android.content.Context;
import android.text.TextUtils;

import app.stream.model.VideoEntry;
import app.notify.AppUtils;

import i.a.h.f_2;
import i.a.h.h_2;

import java.util.ArrayList;

/**
 * Fetches a page off the UI thread and strips it down to its video element and scripts inside a
 * black, margin-free wrapper. It then posts the HTML to the WebView on the UI thread.
 */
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
            // Each setting falls back to an empty string when the stream data is not valid or the
            // field is empty.
            url = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.url) ? postInfo.details.url : "";
            referer = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.referer) ? postInfo.details.referer : "";
            videoElement = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.videoSelector) ? postInfo.details.videoSelector : "";
            scriptsToRemove = activity.isStreamDataValid(postInfo) && !TextUtils.isEmpty(postInfo.details.scriptSelector) ? postInfo.details.scriptSelector : "";
            f_2 doc = activity.fetchDocument(url, referer, activity.userAgent);
            boolean hideDefStyle = activity.isStreamDataValid(postInfo) && postInfo.details.skipDefaultStyle;
            // The bundled stylesheet is injected unless the details ask to skip it.
            if (!hideDefStyle) {
                String style = AppUtils.readAsset(context, "style_video.css");
                doc.w0().O("<style type='text/css'>" + style + "</style>");
            }
            doc.s0().f("style", "margin: 0 !important;padding:0 !important; overflow: hidden !important; background: #000 !important");
            // The wrapper divs go in first so the steps below can select them by class.
            doc.s0().i0("<div class='bodywrap_x'><div class='content_x'></div></div>");
            try {
                // A failure while removing the listed scripts is ignored, and those scripts stay
                // in the page.
                doc.s0().n0(scriptsToRemove).g();
            } catch (Exception ignored) {
            }
            // Move the video element into the content wrapper
            h_2 currentPlayer = doc.s0().o0(videoElement);
            if (currentPlayer != null) {
                // A div player is moved as it is, with the video classes added. Any other element
                // is placed inside a new box div instead.
                if (currentPlayer.f_4.i.equals("div")) {
                    String currentName = "";
                    if (!TextUtils.isEmpty(currentPlayer.U())) {
                        currentName = currentPlayer.U();
                    }
                    String customClassName = "videoBox widescreen vimeo";
                    if (!TextUtils.isEmpty(currentName)) {
                        // Existing classes stay in front: "player" becomes "player videoBox
                        // widescreen vimeo".
                        customClassName = String.format("%s %s", currentName, customClassName);
                        currentPlayer.M(customClassName);
                    } else {
                        currentPlayer.M(customClassName);
                    }
                    h_2 contentX = doc.s0().o0("div[class=content_x]");
                    f.a_2.P(contentX);
                    contentX.P(currentPlayer);
                } else {
                    doc.s0().o0("div[class=content_x]").O("<div id='x_vid_box_x' class='videoBox widescreen vimeo'></div>");
                    h_2 vidBoxX = doc.s0().o0("div[id=x_vid_box_x]");
                    f.a_2.P(vidBoxX);
                    vidBoxX.P(currentPlayer);
                }
            }
            // Collect the scripts in the wrapper, drop the rest of the page, then put them back into the body
            ArrayList<h_2> allScripts = doc.s0().n0("script");
            // Scripts are gathered into the wrapper so they survive the removal of the rest of the
            // body.
            if (!allScripts.isEmpty()) {
                for (h_2 script : allScripts) {
                    h_2 x = doc.s0().o0("div[class=bodywrap_x]");
                    f.a_2.P(x);
                    x.P(script);
                }
            }
            doc.s0().o0("div[class=bodywrap_x]").p0().g();
            ArrayList<h_2> allScripts2 = doc.s0().n0("script");
            if (!allScripts2.isEmpty()) {
                for (h_2 script : allScripts2) {
                    h_2 x = doc.s0();
                    f.a_2.P(x);
                    x.P(script);
                }
            }
            // This is reached only if every step succeeded. Any exception above drops the whole
            // load and shows nothing.
            String html = doc.e0();
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new HtmlDisplayTask(activity, url, html));
            }
        } catch (Exception ignored) {
        }
    }
}
