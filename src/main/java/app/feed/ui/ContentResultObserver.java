/*
 * LiveData observer that hands each paged list of posts emitted for the video list fragment to its
 * adapter's differ through submitList.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class ContentResultObserver implements Observer {
    public final MubVideoListFragment fragment;

    public ContentResultObserver(MubVideoListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubVideoListFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
