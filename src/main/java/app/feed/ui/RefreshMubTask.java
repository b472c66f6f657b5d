/*
 * Runnable that, while its MubPostsFragment is attached, runs a CachedPostsLoader for the
 * fragment's RelatedPostViewModel on that view model's disk executor.
 */
package app.feed.ui;

import app.mub.viewmodel.CachedPostsLoader;
import app.mub.viewmodel.RelatedPostViewModel;

public final class RefreshMubTask implements Runnable {
    public final MubPostsFragment fragment;

    public RefreshMubTask(MubPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubPostsFragment fragment = this.fragment;
        if (fragment.isAdded()) {
            RelatedPostViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                // The load is handed to the disk executor instead of running on the calling
                // thread. A null view model skips it.
                viewModel.executors.diskIO.execute(new CachedPostsLoader(viewModel));
            }
        }
    }
}
