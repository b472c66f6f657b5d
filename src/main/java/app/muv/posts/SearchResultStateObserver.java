/*
 * Maps the first WorkInfo's state onto AdPostListFragment's progress indicator: showProgress while
 * the work is running, hideProgress once it has finished. When finished work reports
 * is_has_failed, DelayedRefreshRunnable is posted 500 ms later.
 */
package app.muv.posts;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchResultStateObserver implements Observer {
    public final AdPostListFragment fragment;

    public SearchResultStateObserver(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object outputs) {
        List<WorkInfo> workInfoList = (List<WorkInfo>) outputs;
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo info = workInfoList.get(0);
            boolean isFinished = info.getState().isFinished();
            // The flag defaults to false when it is absent, so successful or cancelled work
            // schedules no refresh.
            boolean hasFailed = info.getOutputData().getBoolean("is_has_failed", false);

            if (!isFinished) {
                fragment.showProgress();
            } else {
                fragment.hideProgress();
                if (hasFailed) {
                    // TimeUnit.MILLISECONDS.toMillis(500) returns 500 unchanged.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefreshRunnable(fragment), TimeUnit.MILLISECONDS.toMillis(500));
                }
            }
        }
    }
}
