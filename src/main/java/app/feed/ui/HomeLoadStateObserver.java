/*
 * Maps the first WorkInfo's state onto the posts fragment's progress indicator and schedules a
 * retry task after a failed load. Running work calls showProgress. Finished work calls
 * hideProgress, and when the output flag is_has_failed is true, a RefreshMubTask is posted to the
 * main looper after 500 ms.
 */
package app.feed.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HomeLoadStateObserver implements Observer {
    public final MubPostsFragment fragment;

    public HomeLoadStateObserver(MubPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostsFragment f = fragment;
        List workInfos = (List) o;
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data outPutData = workInfo.getOutputData();
        // The flag defaults to false, so finished work without it only hides the progress
        // indicator.
        boolean isErrorOccurred = outPutData.getBoolean("is_has_failed", false);
        if (!finished) {
            f.showProgress();
        } else {
            f.hideProgress();
            if (isErrorOccurred) {
                // Each finished emission that carries the flag posts one RefreshMubTask, and
                // nothing here limits how many are posted.
                new Handler(Looper.getMainLooper()).postDelayed(new RefreshMubTask(f), TimeUnit.MILLISECONDS.toMillis(500L));
            }
        }
    }
}
