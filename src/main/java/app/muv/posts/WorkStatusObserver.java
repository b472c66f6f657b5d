/*
 * Follows RelatedPostsFragment2's refresh work: the progress indicator is shown while the first
 * WorkInfo is running and hidden once it finishes. If the finished work set "is_has_failed" in its
 * output data, RefreshRunnable is posted on the main thread after a delay. A null or empty list
 * changes nothing.
 */
package app.muv.posts;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WorkStatusObserver implements Observer {
    public final RelatedPostsFragment2 fragment;

    public WorkStatusObserver(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        RelatedPostsFragment2 f = this.fragment;
        List workInfos = (List) value;
        if (workInfos != null && !workInfos.isEmpty()) {
            WorkInfo workInfo = (WorkInfo) workInfos.get(0);
            boolean finished = workInfo.getState().isFinished();
            // The flag defaults to false, so work that wrote no output data never triggers the
            // retry.
            boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
            if (!finished) {
                f.showProgress();
            } else {
                f.hideProgress();
                if (hasFailed) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new RefreshRunnable(f);
                    // The delay is 500 ms; converting from milliseconds to milliseconds leaves the
                    // value unchanged.
                    handler.postDelayed(runnable, TimeUnit.MILLISECONDS.toMillis(500L));
                }
            }
        }
    }
}
