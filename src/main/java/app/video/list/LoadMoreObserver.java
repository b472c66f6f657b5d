/*
 * Mirrors the state of load-more background work onto the fragment's bottom progress bar. The
 * fragment's scroll listener also reads that bar's visibility, so it does not start a second
 * load-more while one is running.
 */
package app.video.list;

import android.view.View;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;

import java.util.List;

public final class LoadMoreObserver implements Observer<List<WorkInfo>> {

    public final VideoListFragment fragment;

    public LoadMoreObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfo) {
        VideoListFragment fragment = this.fragment;
        // A null or empty list leaves the bar as it is. Only the first WorkInfo under the tag is
        // checked, and isFinished is true for success, failure and cancellation alike.
        if (workInfo != null && !workInfo.isEmpty()) {
            if (workInfo.get(0).getState().isFinished()) {
                if (fragment.loadMoreBar != null) {
                    fragment.loadMoreBar.setVisibility(View.GONE);
                }

            } else {
                if (fragment.loadMoreBar != null) {
                    fragment.loadMoreBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
