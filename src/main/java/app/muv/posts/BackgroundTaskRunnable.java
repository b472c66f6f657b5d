/*
 * Runs on the UI thread once ExecutorTaskRunnable has called savePost. If the fragment held by the
 * task is still present, attached and not being removed, it starts a SearchTask over that
 * fragment's arguments and calls loadPosts.
 */
package app.muv.posts;

import android.os.Bundle;

public final class BackgroundTaskRunnable implements Runnable {
    public final RelatedPostsFragment.SavePostTask task;

    public BackgroundTaskRunnable(RelatedPostsFragment.SavePostTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // get() can return null, so the null check must come first; any exception is swallowed
            // here.
            RelatedPostsFragment postFragment = task.postRef.get();
            if (postFragment != null && postFragment.isAdded() && !postFragment.isRemoving()) {
                Bundle args = postFragment.fragmentArgs;
                new RelatedPostsFragment.SearchTask(postFragment, args).loadPosts();
            }
        } catch (Exception ignored) { }
    }
}
