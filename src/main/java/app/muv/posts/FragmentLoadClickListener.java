/*
 * Click handler for RelatedPostsFragment. On each click it wraps the fragment and its arguments in
 * a new SavePostTask and runs ExecutorTaskRunnable for that task on a new single-thread executor.
 * That runnable saves and then posts BackgroundTaskRunnable to the UI thread, which reloads the
 * posts through SearchTask.
 */
package app.muv.posts;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FragmentLoadClickListener implements View.OnClickListener {
    public final RelatedPostsFragment fragment;

    public FragmentLoadClickListener(RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RelatedPostsFragment.SavePostTask task = new RelatedPostsFragment.SavePostTask(fragment, fragment.fragmentArgs);
        try {
            RelatedPostsFragment postFragment = task.postRef.get();
            // A click that arrives while the fragment is being removed or is detached starts no
            // work.
            if (postFragment != null && postFragment.isAdded() && !postFragment.isRemoving()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Executors.newFixedThreadPool(3);
                new Handler(Looper.getMainLooper());
                executor.execute(new ExecutorTaskRunnable(task, postFragment));
                // shutdown lets the already queued task finish and then lets the executor's thread
                // end.
                executor.shutdown();
            }
        } catch (Exception ignored) { }
    }
}
