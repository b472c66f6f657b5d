package app.feed.ui;

public final class ContentResultObserver implements b.r.s {
    public final MubVideoListFragment fragment;

    public ContentResultObserver(MubVideoListFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        MubVideoListFragment f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.b.d(postEntities);
        }
    }
}
