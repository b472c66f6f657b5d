/*
 * Drives the swipe-refresh spinner from the state of the fragment's refresh work. It looks only at
 * the first WorkInfo for the tag and ignores null or empty lists.
 */
package app.video.list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;

import java.util.List;

public final class RefreshWorkObserver implements Observer<List<WorkInfo>> {

    public final VideoListFragment fragment;

    public RefreshWorkObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfo) {
        VideoListFragment fragment = this.fragment;
        if (workInfo != null && !workInfo.isEmpty()) {
            if (workInfo.get(0).getState().isFinished()) {
                if (fragment.refreshLayout != null) {
                    // Once the work finishes, StopRefreshTask turns the spinner off 250 ms later,
                    // on the animation timestep.
                    fragment.refreshLayout.postOnAnimationDelayed(new StopRefreshTask(fragment), 250);
                }
            } else {
                SwipeRefreshLayout layout = fragment.refreshLayout;
                // Skipping when the spinner is already on avoids posting a new start for every
                // running-state update. The spinner also serves as the scroll listener's busy
                // flag.
                if (layout != null && !layout.isRefreshing()) {
                    layout.postOnAnimationDelayed(new StartRefreshTask(fragment), 150);
                }
            }
        }
    }
}
