package app.muv.posts;

import app.ui.adapters.RelatedPostAdapter;

public final class ListInsertObserver implements b.r.s {
    public final RelatedPostsFragment2 fragment;

    public ListInsertObserver(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    /**
     * Passes a non-null value to presenter.differ.d. Null values, or a fragment with no presenter
     * yet, are ignored.
     */
    @Override
    public final void a(Object value) {
        RelatedPostsFragment2 f = this.fragment;
        b.w.h_2 pagedList = (b.w.h_2) value;
        RelatedPostAdapter presenter2;
        if (pagedList != null && (presenter2 = f.presenter) != null) {
            presenter2.differ.d(pagedList);
        }
    }
}
