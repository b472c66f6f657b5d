package app.feed.detail;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.data.model.entity.PositionedStat;

/**
 * Hands each page list of the entries to the list's adapter.
 */
public final class EntriesObserver implements Observer<PagedList<PositionedStat>> {
    private final EntryListFragment fragment;

    public EntriesObserver(EntryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList<PositionedStat> entries) {
        if (entries != null && fragment.entryAdapter != null) {
            fragment.entryAdapter.pagedList.submitList((PagedList) entries);
        }
    }
}
