/*
 * Click listener that builds a PostDetailFragment.PostSaver from the fragment's arguments and, if
 * the fragment is still attached, runs a PostLoadTask for it on a single background thread.
 */
package app.feed.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DetailActionClickListener implements View.OnClickListener {
    public final PostDetailFragment fragment;

    public DetailActionClickListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PostDetailFragment fragment = this.fragment;
        PostDetailFragment.PostSaver taskHolder = new PostDetailFragment.PostSaver(fragment, fragment.fragmentArgs);
        try {
            // The attachment check runs on the fragment held by the PostSaver, which is the same
            // instance later handed to PostLoadTask.
            PostDetailFragment fragmentRef = taskHolder.fragmentRef.get();
            if (fragmentRef == null || !fragmentRef.isAdded() || fragmentRef.isRemoving()) {
                return;
            }
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Executors.newFixedThreadPool(3);
            new Handler(Looper.getMainLooper());
            executor.execute(new PostLoadTask(taskHolder, fragmentRef));
            // shutdown lets the queued task finish but refuses further work, so the thread ends
            // after the task. Any exception is swallowed and the click then does nothing.
            executor.shutdown();
        } catch (Exception ignored) {
        }
    }
}
