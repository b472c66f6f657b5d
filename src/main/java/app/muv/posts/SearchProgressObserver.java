/*
 * Mirrors the state of the first WorkInfo of a work request in RecentMuvFragment's progress bar.
 * The bar is visible while the work has not finished and hidden once it has. When the work
 * finishes, the view model's loadFeed is called to refresh the feed.
 */
package app.muv.posts;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.muv.viewmodel.FeedViewModel;

import java.util.List;

public final class SearchProgressObserver implements Observer {
    public final RecentMuvFragment fragment;
    public final FeedViewModel task;

    public SearchProgressObserver(RecentMuvFragment fragment, FeedViewModel task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onChanged(Object outputs) {
        List<WorkInfo> workInfoList = (List<WorkInfo>) outputs;
        // A null or empty list means no work is known yet, so the view stays as it is.
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo info = workInfoList.get(0);
            // isFinished is true for succeeded, failed and cancelled work alike, so loadFeed also
            // runs after a failed job.
            boolean isFinished = info.getState().isFinished();

            if (!isFinished) {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                task.loadFeed();
            }
        }
    }
}
