/*
 * Mirrors the first WorkInfo of the observed list in the fragment's progress display: an
 * unfinished state shows progress and a finished one hides it. When finished work reports the
 * output flag "is_has_failed" as true, a RefreshFragmentRunnable for the fragment is posted to the
 * main looper 500 ms later. A missing flag counts as false, and null or empty lists are ignored.
 */
package app.ui.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import java.util.concurrent.TimeUnit;

public final class WorkStateObserver implements Observer {
    public final RelatedPostsFragment fragment;

    @Override
    public final void onChanged(final Object o) {
        final RelatedPostsFragment fragment = this.fragment;
        final List list = (List) o;
        if (list != null) {
            if (!list.isEmpty()) {
                final WorkInfo workInfo = (WorkInfo) list.get(0);
                final boolean finished = workInfo.getState().isFinished();
                final boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
                if (!finished) {
                    fragment.showProgress();
                }
                else {
                    fragment.hideProgress();
                    if (hasFailed) {
                        new Handler(Looper.getMainLooper()).postDelayed(new RefreshFragmentRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(500L));
                    }
                }
            }
        }
    }

    public WorkStateObserver(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
