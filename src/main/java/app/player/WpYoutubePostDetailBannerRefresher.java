/*
 * Runs after a delay to show the banner on the YouTube post screen again, doing so only if the
 * activity is not finishing and the temporary-hide preference is still off at that moment.
 */
package app.player;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.WpPostDetailYoutubeActivity;

public final class WpYoutubePostDetailBannerRefresher implements Runnable {
    public final WpPostDetailYoutubeActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(this.activity)) {
            this.activity.showBanner();
        }
    }

    public WpYoutubePostDetailBannerRefresher(WpPostDetailYoutubeActivity wpPostDetailYoutubeActivity) {
        this.activity = wpPostDetailYoutubeActivity;
    }
}
