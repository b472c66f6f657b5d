/*
 * Started by WorkStatusObserver half a second after a failed refresh; it runs PostCacheTask on the
 * view model's disk-IO executor, and it does nothing when the fragment is detached or has no view
 * model.
 */
package app.muv.posts;

import app.muv.viewmodel.PostCacheTask;
import app.muv.viewmodel.RelatedPostViewModel;

public final class RefreshRunnable implements Runnable {
    public final RelatedPostsFragment2 fragment;

    public RefreshRunnable(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void run() {
        RelatedPostViewModel relatedPostViewModel;
        if (this.fragment.isAdded() && (relatedPostViewModel = this.fragment.relatedViewModel) != null) {
            relatedPostViewModel.appExecutors.diskIO.execute(new PostCacheTask(relatedPostViewModel));
        }
    }
}
