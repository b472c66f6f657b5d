package app.post.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.video.viewmodel.VideoCategoryViewModel;

import java.util.List;

/**
 * Shows the progress bar while the saved videos are refreshed, and lists them once the refresh
 * has finished.
 */
public final class SavedWorkObserver implements Observer<List<WorkInfo>> {
    public final VideoSavedFragment fragment;
    public final VideoCategoryViewModel viewModel;

    public SavedWorkObserver(VideoSavedFragment fragment, VideoCategoryViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        if (!workInfos.get(0).getState().isFinished()) {
            if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
            viewModel.loadCategoryVideos();
        }
    }
}
