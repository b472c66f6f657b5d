/*
 * Observer of a list of WorkManager work infos. While the first work item is unfinished it shows
 * the load-more progress bar of a MubVideoListFragment, and it hides the bar once that item
 * reaches a finished state.
 */
package app.feed.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.Objects;

public final class LoadingStateObserver implements Observer {
    public final MubVideoListFragment fragment;

    public LoadingStateObserver(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        MubVideoListFragment fragment = this.fragment;
        // Unchecked cast, so the observed LiveData must carry a List of WorkInfo. Only index 0 is
        // examined, and a null or empty list leaves the bar unchanged.
        List<WorkInfo> adapterState = (List<WorkInfo>) value;
        Objects.requireNonNull(fragment);
        if (adapterState != null && !adapterState.isEmpty()) {
            WorkInfo worker = adapterState.get(0);

            // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so ENQUEUED, RUNNING and
            // BLOCKED all count as still loading.
            if (!worker.getState().isFinished()) {
                ProgressBar loadMoreBar = fragment.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.VISIBLE);
                }
            } else {
                ProgressBar loadMoreBar = fragment.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
