package app.player;

import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;

import app.notify.PrefsStore;

public final class WpExoPostDetailBannerRefresher implements Runnable {
    public final WpPostDetailExoActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(this.activity)) {
            this.activity.showBanner();
        }
    }

    public WpExoPostDetailBannerRefresher(WpPostDetailExoActivity wpPostDetailExoActivity) {
        this.activity = wpPostDetailExoActivity;
    }
}
