package app.feed.ui;

public final class ListResultObserver implements b.r.s {
    public final MubPostListFragment fragment;

    public ListResultObserver(MubPostListFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        MubPostListFragment f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            // A null list or a not-yet-created adapter silently drops this update.
            f.adapter.b.d(postEntities);
        }
    }
}
