package app.muv.posts;

import app.ui.adapters.PostListAdapter;

public final class HeaderInsertObserver implements b.r.s {
    public final MuvSearchFragment fragment;

    public HeaderInsertObserver(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes a non-null value to adapter.differ.d. Null values, or a fragment with no adapter yet,
     * are ignored.
     */
    @Override
    public final void a(Object value) {
        MuvSearchFragment f = this.fragment;
        b.w.h_2 pagedList = (b.w.h_2) value;
        PostListAdapter adapter;
        if (pagedList != null && (adapter = f.adapter) != null) {
            adapter.differ.d(pagedList);
        }
    }
}
