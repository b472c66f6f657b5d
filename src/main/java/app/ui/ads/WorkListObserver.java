package app.ui.ads;

import java.util.List;

public final class WorkListObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    @Override
    public final void a(final Object o) {
        final BaseVideoPostFragment fragment = this.fragment;
        final List list = (List) o;
        if (list != null) {
            if (list.isEmpty()) {
                return;
            }
            // Only the first WorkInfo counts: unfinished starts load-more, finished ends it. Null
            // or empty lists are ignored.
            if (!((b.i0.r) list.get(0)).b.a()) {
                fragment.startLoadMore();
            } else {
                fragment.finishLoadMore();
            }
        }
    }

    public WorkListObserver(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
