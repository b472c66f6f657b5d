/*
 * Maps the first WorkInfo onto RelatedPostsFragment's progress indicator. While the work runs,
 * progress is shown. When it finishes, progress is hidden, and if the output flag is_has_failed is
 * true, a FetchRunnable is posted to the main looper 500 ms later to load cached posts.
 */
package app.feed.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchLoadStateObserver implements Observer {
    public final RelatedPostsFragment fragment;

    public SearchLoadStateObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        RelatedPostsFragment f = fragment;
        List workInfos = (List) o;
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data outPutData = workInfo.getOutputData();
        // The flag defaults to false, so finished work without it only hides progress.
        boolean isErrorOccurred = outPutData.getBoolean("is_has_failed", false);
        if (!finished) {
            f.showProgress();
        } else {
            f.hideProgress();
            if (isErrorOccurred) {
                // One FetchRunnable is posted for each finished emission that carries the flag.
                new Handler(Looper.getMainLooper()).postDelayed(new FetchRunnable(f), TimeUnit.MILLISECONDS.toMillis(500L));
            }
        }
    }
}
