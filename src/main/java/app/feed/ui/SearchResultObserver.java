/*
 * LiveData observer that passes each non-null paged list of related posts for RelatedPostsFragment
 * to its adapter differ.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class SearchResultObserver implements Observer {
    public final RelatedPostsFragment fragment;

    public SearchResultObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        RelatedPostsFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
