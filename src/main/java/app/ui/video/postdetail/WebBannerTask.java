/*
 * Reloads the web post screen's banner after the one-second delay that follows clearing the hide
 * flag.
 */
package app.ui.video.postdetail;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;

public final class WebBannerTask implements Runnable {
    public final VideoPostDetailWebActivity activity;

    public WebBannerTask(VideoPostDetailWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoPostDetailWebActivity activity = this.activity;
        // The activity may be finishing or the flag set again by now, so both are checked before
        // loading.
        if (!activity.isFinishing()) {
            if (!PrefsStore.isTemporaryHideBanner(activity))
                activity.loadBanner();
        }
    }
}
