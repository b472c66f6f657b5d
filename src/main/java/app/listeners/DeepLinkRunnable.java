/*
 * Completes deep-link handling for a DeepLinkActivity once the link is resolved, choosing where
 * the app goes from the link host and any notification extras. With extras, it opens a YouTube
 * video or starts the matching post or entry detail activity with the extras attached. Without
 * extras, it opens links outside the site in YouTube, a custom tab or an in-app web view, and
 * sends links on the site home. Any failure, including an unparsable URL, falls back to goHome.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.garnetec.app.ui.activities.DeepLinkActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailYoutubeActivity;

import java.net.URL;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.PrefsStore;

public final class DeepLinkRunnable implements Runnable {
    public final DeepLinkActivity.DeepLinkResolver linkHolder;
    public final Bundle extras;

    public DeepLinkRunnable(DeepLinkActivity.DeepLinkResolver linkHolder, Bundle extras) {
        this.linkHolder = linkHolder;
        this.extras = extras;
    }

    @Override public final void run() {
        // The resolver holds the activity weakly, so the runnable does nothing if the activity is
        // gone or finishing.
        DeepLinkActivity activity = linkHolder.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            ProgressBar progressBar = activity.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                String host = new URL(linkHolder.url).getHost();
                if (extras != null && !extras.isEmpty()) {
                    // An "is_muv" link opens the YouTube video in "trela" when that value is a
                    // YouTube URL, and goes home otherwise. If video links are disabled, the
                    // extras are routed like a post below.
                    if (extras.getBoolean("is_muv", false) && !PrefsStore.isVideoLinkDisabled(activity)) {
                        String videoLink = extras.getString("trela", "");
                        if (!TextUtils.isEmpty(videoLink) && AppUtils.isYoutubeUrl(videoLink)) {
                            AppUtils.openYoutubeVideo(activity, AppUtils.getYoutubeVideoId(videoLink), 0);
                        } else {
                            activity.goHome(activity);
                        }
                    } else {
                        String format = extras.getString("format", "");
                        String videoUrl = extras.getString("videoUrl", "");
                        boolean isWeb = extras.getBoolean("is_web", false);
                        boolean isIframe = extras.getBoolean("is_iframe", false);
                        Intent intent = new Intent();
                        // The whole extras bundle travels as "i_bundle", and "is_go_home" is set
                        // on every routed intent.
                        intent.putExtra("i_bundle", extras);
                        intent.putExtra("is_go_home", true);
                        // links outside the site's hosts open as feed entries
                        if (!PrefsStore.getWpVideoApiBaseUrl(activity).contains(host) && !PrefsStore.getWpMubApiBaseUrl(activity).contains(host)
                                && !PrefsStore.getWpMuvApiBaseUrl(activity).contains(host)) {
                            intent.putExtra("is_single_layout", true);
                            intent.setClass(activity, EntryDetailActivity.class);
                        } else if (format.equalsIgnoreCase("video")) {
                            if (!isWeb && !isIframe) {
                                intent.setClass(activity, WpPostDetailExoActivity.class);
                            } else if (AppUtils.isYoutubeUrl(videoUrl)) {
                                intent.setClass(activity, WpPostDetailYoutubeActivity.class);
                            } else {
                                intent.setClass(activity, WpPostDetailWebActivity.class);
                            }
                        } else {
                            intent.setClass(activity, PostDetailActivity.class);
                        }
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else if (!PrefsStore.getWpVideoApiBaseUrl(activity).contains(host) && !PrefsStore.getWpMubApiBaseUrl(activity).contains(host)
                        && !PrefsStore.getWpMuvApiBaseUrl(activity).contains(host)) {
                    // Without extras, a link outside the site opens as a YouTube video if it is
                    // one. Otherwise it opens in a custom tab when AppConfig enables them, or else
                    // in the in-app web view.
                    if (AppUtils.isYoutubeUrl(linkHolder.url)) {
                        AppUtils.openYoutubeVideo(activity, AppUtils.getYoutubeVideoId(linkHolder.url), 0);
                    } else if (AppConfig.isCustomTabEnabled()) {
                        AppUtils.openCustomTab(activity, linkHolder.url);
                    } else {
                        AppUtils.openInCustomWebView(activity, linkHolder.url);
                    }
                } else {
                    activity.goHome(activity);
                }
            } catch (Exception e) {
                // A bad or missing link, or any error while routing, sends the user home.
                activity.goHome(activity);
            }
        }
    }
}
