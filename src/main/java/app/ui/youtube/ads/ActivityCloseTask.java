/*
 * Closes the fullscreen YouTube screen when run; it is posted shortly after an interstitial ad
 * closes.
 */
package app.ui.youtube.ads;

import android.app.Activity;

import com.garnetec.app.ui.activities.youtube.YoutubeFullscreenActivity;

public final class ActivityCloseTask implements Runnable {
    public final YoutubeFullscreenActivity activity;

    public ActivityCloseTask(YoutubeFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // An activity that is already finishing is left alone, so finish() is not requested twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
