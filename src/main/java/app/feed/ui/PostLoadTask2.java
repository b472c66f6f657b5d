/*
 * Background step of a post detail load. It fetches the post for the arguments' "post_id" from the
 * application repository, then hands the result, or null, to FavoriteIconTask on the UI thread.
 */
package app.feed.ui;

import androidx.fragment.app.Fragment;

import com.garnetec.app.MyApplication;

import app.model.timing.sampling.TimingSampleD;

public final class PostLoadTask2 implements Runnable {
    public final PostDetailFragment.BackgroundLoader holder;
    public final PostDetailFragment fragment;

    @Override
    public final void run() {
        PostDetailFragment.BackgroundLoader holder = this.holder;
        Fragment obj = fragment;
        TimingSampleD post = null;
        try {
            // The fetch runs only while the loader's fragment is added and not being removed. Any
            // failure leaves post null, and null is still delivered.
            PostDetailFragment fragment = holder.fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                MyApplication application = (MyApplication) fragment.requireContext().getApplicationContext();
                int post_id = holder.args.getInt("post_id");
                post = application.getRepository().getPost(post_id);
            }
        } catch (Exception ignored) {
        }
        try {
            // The UI hop checks the directly held fragment instead, and is skipped when its
            // activity is finishing.
            if (obj.isAdded() && !obj.requireActivity().isFinishing())
                obj.requireActivity().runOnUiThread(new FavoriteIconTask(holder, post));
        } catch (Exception ignored2) {
        }
    }

    public PostLoadTask2(PostDetailFragment.BackgroundLoader holder, PostDetailFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }
}
