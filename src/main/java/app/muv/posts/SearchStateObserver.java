/*
 * Sets the fragment's load-more state from the first WorkInfo: startLoadMore while the work is
 * enqueued, running or blocked, and finishLoadMore once it has succeeded, failed or been
 * cancelled.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

public final class SearchStateObserver implements Observer {
    public final AdPostListFragment fragment;

    public SearchStateObserver(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object outputs) {
        List<WorkInfo> workInfoList = (List<WorkInfo>) outputs;
        // A null or empty list changes nothing.
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo info = workInfoList.get(0);
            boolean isFinished = info.getState().isFinished();

            if (!isFinished) {
                fragment.startLoadMore();
            } else {
                fragment.finishLoadMore();
            }
        }
    }
}
