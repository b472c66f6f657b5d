/*
 * Shows or hides MuvSearchFragment's load-more progress bar from WorkManager state: the bar is
 * shown while the first WorkInfo is still running and hidden once that work reaches any finished
 * state; a null or empty list leaves the bar unchanged.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import android.widget.ProgressBar;

import java.util.List;

public final class ProgressVisibilityObserver implements Observer {
    public final MuvSearchFragment fragment;

    public ProgressVisibilityObserver(MuvSearchFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        MuvSearchFragment f = this.fragment;
        List workInfos = (List) value;
        if (workInfos != null && !workInfos.isEmpty()) {
            WorkInfo workInfo = (WorkInfo) workInfos.get(0);
            if (!workInfo.getState().isFinished()) {
                ProgressBar loadMoreBar = f.loadMoreBar;
                if (loadMoreBar != null) {
                    // 0 and 8 are the values of View.VISIBLE and View.GONE.
                    loadMoreBar.setVisibility(0);
                }
            } else {
                ProgressBar loadMoreBar = f.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(8);
                }
            }
        }
    }
}
