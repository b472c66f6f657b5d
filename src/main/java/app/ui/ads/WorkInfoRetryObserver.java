/*
 * Tracks the first WorkInfo in each observed list: progress is shown while that work runs and
 * hidden once it finishes. A finished run whose output reports failure schedules
 * RefreshDelayedRunnable, 500 ms later, to load again; a null or empty list is ignored.
 */
package app.ui.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import java.util.concurrent.TimeUnit;

public final class WorkInfoRetryObserver implements Observer {
    public final RelatedPostsFragment2 viewModel;

    public WorkInfoRetryObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object o) {
        List workInfos = (List) o;
        if (workInfos != null && !workInfos.isEmpty()) {
            WorkInfo workInfo = (WorkInfo) workInfos.get(0);
            boolean finished = workInfo.getState().isFinished();
            // The flag defaults to false when the key is absent, so a finished run with no output
            // counts as a success and is not retried.
            boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
            if (!finished) {
                viewModel.showProgress();
            } else {
                viewModel.hideProgress();
                if (hasFailed) {
                    // retry the load shortly after a failed run
                    new Handler(Looper.getMainLooper()).postDelayed(new RefreshDelayedRunnable(viewModel), TimeUnit.MILLISECONDS.toMillis(500L));
                }
            }
        }
    }
}
