package app.post.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

/**
 * Hands each non-null paged list of search results to the fragment's adapter.
 */
public final class SearchPagedListObserver implements Observer<PagedList> {
    public final VideoSearchFragment fragment;

    public SearchPagedListObserver(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList pagedList) {
        if (pagedList != null && fragment.adapter != null) {
            fragment.adapter.differ.submitList(pagedList);
        }
    }
}
