package app.ui.ads;

import com.news.app.ui.adapters.wordpress.PostListAdapter;

/**
 * Pushes each non-null paged list of posts into the fragment's adapter. Nothing happens while the
 * adapter does not exist yet.
 */
public final class WorkInfoObserver implements b.r.s {
    public final RelatedPostsFragment fragment;

    @Override
    public final void a(final Object o) {
        final RelatedPostsFragment fragment = this.fragment;
        final b.w.h_2 pagedList = (b.w.h_2) o;
        if (pagedList != null) {
            final PostListAdapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.b.d(pagedList);
            }
        }
    }

    public WorkInfoObserver(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }
}
