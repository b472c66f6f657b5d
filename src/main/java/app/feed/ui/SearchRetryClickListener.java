/*
 * Retry click handler that enqueues load-more related-posts work through RelatedPostsFragment's
 * view model, doing nothing while that model is null.
 */
package app.feed.ui;

import android.view.View;

import app.mub.viewmodel.RelatedPostViewModel;

public final class SearchRetryClickListener implements View.OnClickListener {

    public final RelatedPostsFragment fragment;

    public SearchRetryClickListener(RelatedPostsFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        RelatedPostViewModel vm = fragment.viewModel;
        if (vm != null) {
            vm.enqueueLoadMoreRelatedPostsWork();
        }
    }
}
