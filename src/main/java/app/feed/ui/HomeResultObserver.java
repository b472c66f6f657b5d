/*
 * LiveData observer that hands each non-null paged list of posts for MubPostsFragment to its
 * adapter differ.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class HomeResultObserver implements Observer {
    public final MubPostsFragment fragment;

    public HomeResultObserver(MubPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostsFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
