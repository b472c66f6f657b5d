/*
 * Looks up a saved post through the app repository, using the post_id from the task's arguments,
 * and then posts FavoriteIconRunnable to the UI thread with the result. If the fragment reference
 * is gone, detached or being removed, or if the lookup throws, the result is null, and the button
 * then shows the unsaved state.
 */
package app.muv.posts;

import androidx.fragment.app.Fragment;

import com.garnetec.app.MyApplication;

import app.model.timing.window.TimingWindowD;

public final class PostLoadRunnable implements Runnable {
    public final RelatedPostsFragment.SearchTask task;
    public final RelatedPostsFragment fragment;

    public PostLoadRunnable(RelatedPostsFragment.SearchTask task, RelatedPostsFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TimingWindowD post;
        try {
            Fragment postFragment = task.postRef.get();
            if (postFragment != null && postFragment.isAdded() && !postFragment.isRemoving()) {
                post = ((MyApplication) postFragment.requireContext().getApplicationContext())
                        .getRepository().findSavedPost(task.args.getInt("post_id"));
            } else {
                post = null;
            }
        } catch (Exception e) {
            post = null;
        }
        try {
            // isAdded is checked before requireActivity, which throws on a detached fragment.
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new FavoriteIconRunnable(task, post));
            }
        } catch (Exception ignored) { }
    }
}
