/*
 * Retry handler for AdPostListFragment that asks its view model to queue another load-more pass;
 * if the view model is not set yet, nothing happens.
 */
package app.muv.posts;

import android.view.View;

import app.muv.viewmodel.RelatedPostViewModel;

public final class RetryClickListener implements View.OnClickListener {
    public final AdPostListFragment fragment;

    public RetryClickListener(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RelatedPostViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.enqueueLoadMore();
        }
    }
}
