/*
 * Runs on the single-thread executor that FragmentLoadClickListener creates. It calls savePost on
 * the task and then hands BackgroundTaskRunnable to the UI thread, which reloads the posts.
 */
package app.muv.posts;

public final class ExecutorTaskRunnable implements Runnable {
    public final RelatedPostsFragment.SavePostTask task;
    public final RelatedPostsFragment fragment;

    public ExecutorTaskRunnable(RelatedPostsFragment.SavePostTask task, RelatedPostsFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            task.savePost();
            // isAdded must come before requireActivity, which throws on a detached fragment;
            // exceptions from savePost or from posting are swallowed.
            if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                fragment.requireActivity().runOnUiThread(new BackgroundTaskRunnable(task));
            }
        } catch (Exception ignored) { }
    }
}
