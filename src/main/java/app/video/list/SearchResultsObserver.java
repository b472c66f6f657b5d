package app.video.list;

import b.r.s;

/**
 * Pushes each non-null result list to the adapter; null emissions and a missing adapter are
 * ignored.
 */
public final class SearchResultsObserver implements s<b.w.h_2> {

    public final FeedVideoFragment fragment;

    public SearchResultsObserver(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(b.w.h_2 videos) {
        FeedVideoFragment fragment = this.fragment;
        if (videos != null) {
            if (fragment.adapter != null) {
                fragment.adapter.b.d(videos);
            }
        }
    }
}
