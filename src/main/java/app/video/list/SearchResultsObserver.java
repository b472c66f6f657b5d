/*
 * Hands each non-null paged list of feed videos to the adapter's differ, which works out item
 * changes against the previous list. Nulls and a missing adapter are ignored.
 */
package app.video.list;

import androidx.paging.PagedList;
import androidx.lifecycle.Observer;

public final class SearchResultsObserver implements Observer<PagedList> {

    public final FeedVideoFragment fragment;

    public SearchResultsObserver(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList videos) {
        FeedVideoFragment fragment = this.fragment;
        if (videos != null) {
            if (fragment.adapter != null) {
                fragment.adapter.differ.submitList(videos);
            }
        }
    }
}
