package app.muv.posts;

/**
 * Passes each new value to the fragment's adapter. A null value, or a fragment without an adapter,
 * is ignored.
 */
public final class SavedItemsObserver implements b.r.s {
    public final MuvListFragment fragment;

    public SavedItemsObserver(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object value) {
        final MuvListFragment fragment = this.fragment;
        final b.w.h_2 newFeed = (b.w.h_2) value;
        if (newFeed != null && fragment.adapter != null) {
            fragment.adapter.b.d(newFeed);
        }
    }
}
