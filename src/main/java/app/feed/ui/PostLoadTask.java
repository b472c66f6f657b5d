/*
 * Saves a post through the PostSaver. If the detail fragment is still added and its activity is
 * not finishing, it then posts a WeakPostOpener to the UI thread. Any exception from saving or
 * posting is swallowed.
 */
package app.feed.ui;

public final class PostLoadTask implements Runnable {
    public final PostDetailFragment.PostSaver listener;
    public final PostDetailFragment post;

    public PostLoadTask(final PostDetailFragment.PostSaver listener, final PostDetailFragment post) {
        this.listener = listener;
        this.post = post;
    }

    @Override
    public void run() {
        try {
            listener.savePost();
            if (post.isAdded() && !post.requireActivity().isFinishing()) {
                post.requireActivity().runOnUiThread(new WeakPostOpener(listener));
            }
        } catch (Exception ignored) {
        }
    }
}
