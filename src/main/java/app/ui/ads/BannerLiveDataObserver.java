/*
 * Pushes each PagedList it observes into the fragment's PostListAdapter through the adapter's
 * differ; a null list or a missing adapter makes the update a no-op.
 */
package app.ui.ads;

import com.news.app.ui.adapters.wordpress.PostListAdapter;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class BannerLiveDataObserver implements Observer {
    public final RelatedPostsFragment2 viewModel;

    public BannerLiveDataObserver(final RelatedPostsFragment2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object o) {
        PagedList pagedList = (PagedList) o;
        if (pagedList != null) {
            PostListAdapter adapter = viewModel.adapter;
            if (adapter != null) {
                adapter.differ.submitList(pagedList);
            }
        }
    }
}
