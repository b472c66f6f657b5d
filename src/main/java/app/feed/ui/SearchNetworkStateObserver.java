package app.feed.ui;

import java.util.List;

public final class SearchNetworkStateObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    public SearchNetworkStateObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        RelatedPostsFragment f = fragment;
        List workInfos = (List) o;
        // Null or empty lists are ignored, and only the first entry counts.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        b.i0.r workInfo = (b.i0.r) workInfos.get(0);
        boolean finished = workInfo.b.a();
        // The footer follows that entry: start while unfinished, finish once finished.
        if (!finished) {
            f.startLoadMore();
        } else {
            f.finishLoadMore();
        }
    }
}
