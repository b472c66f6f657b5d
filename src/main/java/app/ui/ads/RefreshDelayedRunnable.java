/*
 * Queues RelatedPostsLoadRunnable on the view model's diskIO executor when the fragment is still
 * added and has a view model. WorkInfoRetryObserver posts it 500 ms after a failed work run.
 */
package app.ui.ads;

import app.share.related.viewmodel.RelatedPostsLoadRunnable;
import app.share.related.viewmodel.RelatedPostsViewModel;

public final class RefreshDelayedRunnable implements Runnable {
    public final RelatedPostsFragment2 fragment;

    public RefreshDelayedRunnable(final RelatedPostsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            RelatedPostsViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                viewModel.executors.diskIO.execute(new RelatedPostsLoadRunnable(viewModel));
            }
        }
    }
}
