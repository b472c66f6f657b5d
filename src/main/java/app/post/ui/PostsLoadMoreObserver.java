package app.post.ui;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * Shows the load-more progress while the next page of related posts is fetched.
 */
public final class PostsLoadMoreObserver implements Observer<List<WorkInfo>> {
    public final RelatedPostsFragment fragment;

    public PostsLoadMoreObserver(RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        if (!workInfos.get(0).getState().isFinished()) {
            fragment.startLoadMore();
        } else {
            fragment.finishLoadMore();
        }
    }
}
