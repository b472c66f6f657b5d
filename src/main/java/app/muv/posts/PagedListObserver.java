/*
 * Passes each new PagedList to the fragment's adHelper through submitList; a null list, or a
 * fragment whose adHelper is not set yet, is ignored.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class PagedListObserver implements Observer {
    public final AdPostListFragment fragment;

    public PagedListObserver(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object outputs) {
        PagedList items = (PagedList) outputs;
        if (items != null && fragment.adHelper != null) {
            fragment.adHelper.submitList(items);
        }
    }
}
