/*
 * Passes each non-null PagedList from the observed LiveData to the fragment adapter's differ,
 * which diffs it against the current list. Nothing happens when the list is null or the fragment
 * has no adapter yet.
 */
package app.ui.ads;

import com.news.app.ui.adapters.wordpress.PostListAdapter;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class WorkInfoObserver implements Observer {
    public final RelatedPostsFragment fragment;

    @Override
    public final void onChanged(final Object o) {
        final RelatedPostsFragment fragment = this.fragment;
        final PagedList pagedList = (PagedList) o;
        if (pagedList != null) {
            final PostListAdapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.differ.submitList(pagedList);
            }
        }
    }

    public WorkInfoObserver(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
