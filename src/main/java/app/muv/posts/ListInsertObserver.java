/*
 * Passes each new PagedList to RelatedPostsFragment2's presenter adapter for diffing and display;
 * a list that arrives while it is null or before the presenter is set is discarded.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.ui.adapters.RelatedPostAdapter;

public final class ListInsertObserver implements Observer {
    public final RelatedPostsFragment2 fragment;

    public ListInsertObserver(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        RelatedPostsFragment2 f = this.fragment;
        PagedList pagedList = (PagedList) value;
        RelatedPostAdapter presenter2;
        if (pagedList != null && (presenter2 = f.presenter) != null) {
            presenter2.submitList(pagedList);
        }
    }
}
