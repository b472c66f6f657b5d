/*
 * LiveData observer that submits each non-null paged list of posts for MubPostListFragment to its
 * adapter's differ.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class ListResultObserver implements Observer {
    public final MubPostListFragment fragment;

    public ListResultObserver(MubPostListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostListFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
