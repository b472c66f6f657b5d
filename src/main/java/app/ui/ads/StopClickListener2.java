package app.ui.ads;

import android.view.View;

import app.share.related.viewmodel.RelatedPostsViewModel;

public final class StopClickListener2 implements View.OnClickListener {
    public final RelatedPostsFragment2 fragment;

    public StopClickListener2(final RelatedPostsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A null view model makes the click a no-op; otherwise the next page is loaded.
        RelatedPostsViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.loadMore();
        }
    }
}
