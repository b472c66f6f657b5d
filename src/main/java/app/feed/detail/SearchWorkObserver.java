package app.feed.detail;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Shows the progress bar while the search work runs.
 */
public final class SearchWorkObserver implements Observer<List<WorkInfo>> {
    private final FeedSearchFragment fragment;

    public SearchWorkObserver(FeedSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> infos) {
        if (infos == null || fragment.progressBar == null) {
            return;
        }
        // a new search replaces the previous one, whose work stays listed as cancelled
        boolean running = false;
        for (WorkInfo info : infos) {
            running |= !info.getState().isFinished();
        }
        fragment.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
    }
}
