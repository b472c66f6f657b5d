/*
 * Forwards each non-null PagedList from the observed LiveData to the fragment's adapter by
 * submitting it to the adapter's differ.
 */
package app.post.ui;

import androidx.paging.PagedList;
import androidx.lifecycle.Observer;
import app.ui.wordpress.video.list.PostPagedAdapter;

public final class PagedListObserver2 implements Observer {
    public final VideoListFragment fragment;

    public PagedListObserver2(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        VideoListFragment f = this.fragment;
        PagedList pagedList = (PagedList) obj;
        if (pagedList != null) {
            // The adapter is read on every change, so an adapter set later is picked up; while it
            // is null, the list is dropped.
            PostPagedAdapter videoAdapter = f.videoAdapter;
            if (videoAdapter != null) {
                videoAdapter.differ.submitList(pagedList);
            }
        }
    }
}
