/*
 * Retry handler for RelatedPostsFragment2: asks the view model to enqueue another load-more work
 * request; the click is ignored when the view model is not yet set.
 */
package app.muv.posts;

import android.view.View;

import app.muv.viewmodel.RelatedPostViewModel;

public final class RetryClickListener2 implements View.OnClickListener {
    public final RelatedPostsFragment2 fragment;

    public RetryClickListener2(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        RelatedPostViewModel relatedPostViewModel = this.fragment.relatedViewModel;
        if (relatedPostViewModel != null) {
            relatedPostViewModel.enqueueLoadMore();
        }
    }
}
