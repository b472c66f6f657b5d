package app.post.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Shows the load-more bar while the next page of search results is fetched.
 */
public final class SearchLoadMoreObserver implements Observer<List<WorkInfo>> {
    public final VideoSearchFragment fragment;

    public SearchLoadMoreObserver(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty() || fragment.loadMoreBar == null) return;
        fragment.loadMoreBar.setVisibility(workInfos.get(0).getState().isFinished() ? View.GONE : View.VISIBLE);
    }
}
