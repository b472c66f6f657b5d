package app.ui.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Mirrors the first work entry's state into the refreshing indicator and schedules a reload after
 * a failed run.
 */
public final class WorkInfoRetryObserver implements b.r.s {
    public final RelatedPostsFragment2 viewModel;

    public WorkInfoRetryObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void a(Object o) {
        List workInfos = (List) o;
        if (workInfos != null && !workInfos.isEmpty()) {
            b.i0.r workInfo = (b.i0.r) workInfos.get(0);
            boolean finished = workInfo.b.a();
            // Defaults to false, so output without "is_has_failed" never triggers a retry.
            boolean hasFailed = workInfo.c_4.b("is_has_failed", false);
            if (!finished) {
                viewModel.showRefreshing();
            } else {
                viewModel.hideRefreshing();
                // The retry runs on the main thread after 500 ms, and RefreshDelayedRunnable
                // re-checks that the fragment is still added.
                if (hasFailed) {
                    // retry the load shortly after a failed run
                    new Handler(Looper.getMainLooper()).postDelayed(new RefreshDelayedRunnable(viewModel), TimeUnit.MILLISECONDS.toMillis(500L));
                }
            }
        }
    }
}
