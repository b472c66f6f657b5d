/*
 * Reloads and shows the web view activity's banners when run. This happens only if the activity is
 * not finishing and the temporary-hide-banner flag has not been set again since the post.
 */
package app.listeners;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.MyWebViewActivity;

public final class RetryBannerRunnable implements Runnable {
    public final MyWebViewActivity activity;

    public RetryBannerRunnable(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(activity)) {
            activity.loadBanners();
            activity.showBanners();
        }
    }
}
