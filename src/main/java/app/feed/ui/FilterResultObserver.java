package app.feed.ui;

public final class FilterResultObserver implements b.r.s {
    public final SavedMubFragment fragment;

    public FilterResultObserver(SavedMubFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        SavedMubFragment f = fragment;
        b.w.h_2 postEntities = (b.w.h_2) o;
        // A null list or missing adapter drops this update.
        if (postEntities != null && f.adapter != null) {
            f.adapter.b.d(postEntities);
        }
    }
}
