/*
 * Shows MubPostListFragment's progress bar while the first WorkInfo in the observed list is
 * running and hides it once that work reaches any finished state.
 */
package app.feed.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

public final class ListProgressObserver implements Observer {
    public final MubPostListFragment fragment;

    public ListProgressObserver(MubPostListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostListFragment f = fragment;
        List workInfos = (List) o;
        // A null or empty list leaves the bar unchanged.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        // Only the first entry is consulted, so other work under the same query never affects the
        // bar.
        if (!finished) {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.GONE);
        }
    }
}
