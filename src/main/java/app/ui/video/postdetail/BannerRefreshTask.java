/*
 * Reloads the ExoPlayer post screen's banner once the hide flag's one-second delay has run out on
 * the main looper.
 */
package app.ui.video.postdetail;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;

public final class BannerRefreshTask implements Runnable {
    public final VideoPostDetailExoActivity activity;

    public BannerRefreshTask(VideoPostDetailExoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoPostDetailExoActivity activity = this.activity;
        // The screen may close or the flag may be set again during the delay, so both are
        // rechecked here.
        if (!activity.isFinishing()) {
            if (!PrefsStore.isTemporaryHideBanner(activity))
                activity.loadBanner();
        }
    }
}
