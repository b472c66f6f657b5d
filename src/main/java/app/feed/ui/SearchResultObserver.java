package app.feed.ui;

public final class SearchResultObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    public SearchResultObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RelatedPostsFragment f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.b.d(postEntities);
        }
    }
}
