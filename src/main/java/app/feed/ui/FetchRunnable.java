/*
 * Delayed retry that runs a CachedPostsLoader for the fragment's view model on that view model's
 * disk I/O executor.
 */
package app.feed.ui;

import app.mub.viewmodel.CachedPostsLoader;
import app.mub.viewmodel.RelatedPostViewModel;

public final class FetchRunnable implements Runnable {
    public final RelatedPostsFragment fragment;

    public FetchRunnable(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        RelatedPostsFragment f = fragment;
        // Only attachment is checked, so a fragment that is being removed still triggers the load.
        if (!f.isAdded()) return;
        RelatedPostViewModel vm = f.viewModel;
        if (vm != null) {
            vm.executors.diskIO.execute(new CachedPostsLoader(vm));
        }
    }
}
