/*
 * Runs a DeepLinkResolver's bundle resolution, then hands the result to a DeepLinkRunnable on the
 * activity's UI thread. A resolution that throws is posted as a null bundle, so the runnable is
 * posted on both paths unless the activity is finishing.
 */
package app.listeners;

import android.os.Bundle;

import com.garnetec.app.ui.activities.DeepLinkActivity;

import java.util.Objects;

public final class DeepLinkBundleTask implements Runnable {
    public final DeepLinkActivity.DeepLinkResolver task;
    public final DeepLinkActivity activity;

    public DeepLinkBundleTask(DeepLinkActivity.DeepLinkResolver task, DeepLinkActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeepLinkActivity.DeepLinkResolver task = this.task;
        DeepLinkActivity activity = this.activity;
        // A null resolver throws here, outside the try, so it is not turned into a null-bundle
        // post.
        Objects.requireNonNull(task);
        try {
            // If resolving throws, a null bundle is posted instead.
            Bundle result = task.resolveBundle();
            // Once the activity is finishing, the result is dropped rather than posted.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new DeepLinkRunnable(task, result));
            }
        } catch (Exception ex) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new DeepLinkRunnable(task, null));
            }
        }
    }
}
