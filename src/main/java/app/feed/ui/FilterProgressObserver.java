/*
 * Ties SavedMubFragment's progress bar to the first WorkInfo of an observed work list. The bar is
 * shown while that work runs. When it finishes in any state, the bar is hidden and the view model
 * reloads its paged list.
 */
package app.feed.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.mub.viewmodel.PostListViewModel;

import java.util.List;

public final class FilterProgressObserver implements Observer {
    public final SavedMubFragment fragment;
    public final PostListViewModel helper;

    public FilterProgressObserver(SavedMubFragment f, PostListViewModel helper) {
        this.fragment = f;
        this.helper = helper;
    }

    @Override
    public void onChanged(Object o) {
        SavedMubFragment f = fragment;
        PostListViewModel helper = this.helper;
        List workInfos = (List) o;
        // No work info yet, whether null or empty, means no change to the bar.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        if (!finished) {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.GONE);
            // Failed and cancelled work also trigger the reload, because isFinished covers every
            // terminal state.
            helper.loadPagedList();
        }
    }
}
