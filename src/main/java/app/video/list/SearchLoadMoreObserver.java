/*
 * Shows the feed fragment's load-more bar while the first WorkInfo of the observed work is
 * unfinished, and hides it once that work has finished. Null or empty lists change nothing.
 */
package app.video.list;

import android.view.View;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchLoadMoreObserver implements Observer<List<WorkInfo>> {

    public final FeedVideoFragment fragment;

    public SearchLoadMoreObserver(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfo) {
        FeedVideoFragment fragment = this.fragment;
        if (workInfo != null && !workInfo.isEmpty()) {
            // Finished includes succeeded, failed and cancelled, so the bar also hides after a
            // failed load.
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
