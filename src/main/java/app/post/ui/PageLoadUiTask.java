package app.post.ui;

/**
 * After the favourite toggle: looks the saved state up again, so the button shows the new state.
 */
public final class PageLoadUiTask implements Runnable {
    public final PostDialogFragment.PageHolder holder;

    public PageLoadUiTask(PostDialogFragment.PageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        PostDialogFragment fragment = holder.fragmentRef.get();
        if (fragment != null) {
            new PostDialogFragment.PostHolder(fragment, holder.args).loadFavorite();
        }
    }
}
