/*
 * Hands each PagedList emitted by LiveData to MuvSearchFragment's PostListAdapter, which diffs it
 * against the current list; a list that arrives while it is null or before the adapter exists is
 * dropped, not queued.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.ui.wordpress.muv.list.PostListAdapter;

public final class HeaderInsertObserver implements Observer {
    public final MuvSearchFragment fragment;

    public HeaderInsertObserver(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        MuvSearchFragment f = this.fragment;
        PagedList pagedList = (PagedList) value;
        PostListAdapter adapter;
        if (pagedList != null && (adapter = f.adapter) != null) {
            adapter.submitList(pagedList);
        }
    }
}
