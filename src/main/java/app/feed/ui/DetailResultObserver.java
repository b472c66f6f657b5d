package app.feed.ui;

public final class DetailResultObserver implements b.r.s {
    public final RecentMubFragment fragment;

    public DetailResultObserver(RecentMubFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RecentMubFragment f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.b.d(postEntities);
        }
    }
}
