/*
 * Forwards each non-null PagedList emitted by a LiveData to the MuvListFragment adapter through
 * submitList, ignoring null lists and updates that arrive while no adapter exists.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class SavedItemsObserver implements Observer {
    public final MuvListFragment fragment;

    public SavedItemsObserver(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        final MuvListFragment fragment = this.fragment;
        final PagedList newFeed = (PagedList) value;
        if (newFeed != null && fragment.adapter != null) {
            fragment.adapter.submitList(newFeed);
        }
    }
}
