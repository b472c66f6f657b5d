package app.share.related.viewmodel;

/**
 * Fetches the related posts again, after a failed fetch.
 */
public final class RelatedPostsLoadRunnable implements Runnable {
    public final RelatedPostsViewModel viewModel;

    public RelatedPostsLoadRunnable(RelatedPostsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        viewModel.refresh();
    }
}
