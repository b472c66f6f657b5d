package app.ui.ads;

import app.share.list.adapter.PostListAdapter;

public final class BannerLiveDataObserver implements b.r.s {
    public final RelatedPostsFragment2 viewModel;

    public BannerLiveDataObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void a(Object o) {
        b.w.h_2 pagedList = (b.w.h_2) o;
        // Each non-null list goes to the adapter; it is skipped while the adapter is null.
        if (pagedList != null) {
            PostListAdapter adapter = viewModel.adapter;
            if (adapter != null) {
                adapter.b.d(pagedList);
            }
        }
    }
}
