/*
 * Runs 500 ms after a failed search, when SearchResultStateObserver posts it. While the fragment
 * is added and has a view model, it queues a PostCacheTask for that view model on the disk I/O
 * executor.
 */
package app.muv.posts;

import app.muv.viewmodel.PostCacheTask;
import app.muv.viewmodel.RelatedPostViewModel;

public final class DelayedRefreshRunnable implements Runnable {
    public final AdPostListFragment fragment;

    public DelayedRefreshRunnable(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            RelatedPostViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                // The task runs on the executor's thread, not on the main thread that ran this.
                viewModel.appExecutors.diskIO.execute(new PostCacheTask(viewModel));
            }
        }
    }
}
