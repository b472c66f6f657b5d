package app.feed.ui;

public final class PostLoadTask implements Runnable {
    public final PostActionDialog.PostSaver listener;
    public final PostActionDialog post;

    public PostLoadTask(final PostActionDialog.PostSaver listener, final PostActionDialog post) {
        this.listener = listener;
        this.post = post;
    }

    @Override
    public void run() {
        try {
            // A failed save is swallowed and skips the update. The update runs on the UI thread
            // only while the dialog is added and its activity isn't finishing.
            listener.save();
            if (post.isAdded() && !post.requireActivity().isFinishing()) {
                post.requireActivity().runOnUiThread(new WeakPostOpener(listener));
            }
        } catch (Exception ignored) {
        }
    }
}
