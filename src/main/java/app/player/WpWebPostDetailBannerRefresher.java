/*
 * A delayed step that shows the banner on the web post screen again, but only if the activity is
 * not finishing and the temporary-hide preference is still off, since either may have changed
 * while it waited.
 */
package app.player;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.WpPostDetailWebActivity;

public final class WpWebPostDetailBannerRefresher implements Runnable {
    public final WpPostDetailWebActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(this.activity)) {
            this.activity.showBanner();
        }
    }

    public WpWebPostDetailBannerRefresher(WpPostDetailWebActivity wpPostDetailWebActivity) {
        this.activity = wpPostDetailWebActivity;
    }
}
