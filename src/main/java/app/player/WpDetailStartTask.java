/*
 * Starts playback on the post detail screen unless that screen is finishing or the PrefsStore
 * temporary-hide-banner flag, which the fullscreen listeners write, is set.
 */
package app.player;

import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;

import app.notify.PrefsStore;

public final class WpDetailStartTask implements Runnable {
    public final WpPostDetailExoActivity activity;

    public WpDetailStartTask(WpPostDetailExoActivity wpPostDetailExoActivity) {
        this.activity = wpPostDetailExoActivity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(activity)) {
            activity.startPlayback();
        }
    }
}
