package app.feed.ui;

public final class HomeResultObserver implements b.r.s {
    public final RelatedPostsFragment2 fragment;

    public HomeResultObserver(RelatedPostsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RelatedPostsFragment2 f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // post to adapter
        if (postEntities != null && f.postAdapter != null) {
            f.postAdapter.b.d(postEntities);
        }
    }
}
