package app.post.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.video.viewmodel.RelatedPostSyncTask;

import java.util.List;

/**
 * Shows the progress while the related posts are fetched. When the fetch failed, the related list
 * is filled from the stored posts instead, half a second later.
 */
public final class PostsRefreshObserver implements Observer<List<WorkInfo>> {
    public final RelatedPostsFragment fragment;

    public PostsRefreshObserver(RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        WorkInfo workInfo = workInfos.get(0);
        if (!workInfo.getState().isFinished()) {
            fragment.showProgress();
        } else {
            fragment.hideProgress();
            if (workInfo.getOutputData().getBoolean("is_has_failed", false) && fragment.viewModel != null) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> fragment.viewModel.appExecutors.diskIO
                        .execute(new RelatedPostSyncTask(fragment.viewModel)), 500L);
            }
        }
    }
}
