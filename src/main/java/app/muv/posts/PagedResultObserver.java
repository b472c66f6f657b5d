/*
 * Passes each new PagedList to SavedMuvFragment's adapter through submitList; a null list, or a
 * fragment whose adapter is not set yet, is ignored.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class PagedResultObserver implements Observer {
    public final SavedMuvFragment fragment;

    public PagedResultObserver(SavedMuvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object outputs) {
        PagedList items = (PagedList) outputs;
        if (items != null && fragment.adapter != null) {
            fragment.adapter.submitList(items);
        }
    }
}
