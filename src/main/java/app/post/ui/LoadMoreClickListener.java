/*
 * Forwards each tap to RelatedVideosFragment's view model through enqueueLoadMore, and does
 * nothing while that field is still null, since the fragment assigns it only in onViewCreated.
 */
package app.post.ui;

import android.view.View;

import app.video.viewmodel.RelatedPostViewModel;

public final class LoadMoreClickListener implements View.OnClickListener {

    public final RelatedVideosFragment fragment;

    public LoadMoreClickListener(RelatedVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RelatedPostViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.enqueueLoadMore();
        }
    }
}
