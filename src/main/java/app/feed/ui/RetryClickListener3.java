/*
 * Click handler that enqueues load-more related-posts work through MubPostsFragment's view model.
 * When that view model is still null, the click does nothing.
 */
package app.feed.ui;

import android.view.View;

import app.mub.viewmodel.RelatedPostViewModel;

public final class RetryClickListener3 implements View.OnClickListener {

    public final MubPostsFragment fragment;

    public RetryClickListener3(MubPostsFragment f) {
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
