package app.feed.detail;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.data.model.entity.TimedStat;

/**
 * Hands each page list of the search results to the search list's adapter.
 */
public final class SearchResultsObserver implements Observer<PagedList<TimedStat>> {
    private final FeedSearchFragment fragment;

    public SearchResultsObserver(FeedSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList<TimedStat> results) {
        if (results != null && fragment.adapter != null) {
            fragment.adapter.pagedList.submitList((PagedList) results);
        }
    }
}
