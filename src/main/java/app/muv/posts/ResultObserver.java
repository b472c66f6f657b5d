/*
 * Passes each new PagedList to RecentMuvFragment's adapter through submitList; a null list, or a
 * fragment whose adapter is not set yet, is ignored.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class ResultObserver implements Observer {
    public final RecentMuvFragment fragment;

    public ResultObserver(RecentMuvFragment fragment) {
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
