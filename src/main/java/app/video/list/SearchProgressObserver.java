/*
 * Toggles the feed fragment's progress bar from the first WorkInfo of the observed work: visible
 * while it is unfinished, invisible once finished. Null or empty lists leave the bar as it is.
 */
package app.video.list;

import android.view.View;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchProgressObserver implements Observer<List<WorkInfo>> {

    public final FeedVideoFragment fragment;

    public SearchProgressObserver(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfo) {
        FeedVideoFragment fragment = this.fragment;
        if (workInfo != null && !workInfo.isEmpty()) {
            if (workInfo.get(0).getState().isFinished()) {
                if (fragment.progressBar != null) {
                    // INVISIBLE rather than GONE keeps the bar's space in the layout, so nearby
                    // views do not shift when it hides.
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
