/*
 * Feeds each non-null paged list from the view model's merged video LiveData into the fragment
 * adapter's differ. Nulls and a missing adapter are ignored.
 */
package app.video.list;

import androidx.paging.PagedList;
import androidx.lifecycle.Observer;

public final class VideoListObserver implements Observer<PagedList> {

    public final VideoListFragment fragment;

    public VideoListObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList videos) {
        VideoListFragment fragment = this.fragment;
        if (videos != null) {
            if (fragment.adapter != null) {
                fragment.adapter.differ.submitList(videos);
            }
        }
    }
}
