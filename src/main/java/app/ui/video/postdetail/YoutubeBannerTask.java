/*
 * Reloads the YouTube post screen's banner once the one-second delay after the hide flag clears
 * has passed.
 */
package app.ui.video.postdetail;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;

public final class YoutubeBannerTask implements Runnable {
    public final VideoPostDetailYoutubeActivity activity;

    public YoutubeBannerTask(VideoPostDetailYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoPostDetailYoutubeActivity activity = this.activity;
        // During the delay the screen may close or the flag may be set again, so both are
        // rechecked here.
        if (!activity.isFinishing()) {
            if (!PrefsStore.isTemporaryHideBanner(activity))
                activity.loadBanner();
        }
    }
}
