package app.post.ui;

import app.ui.wordpress.video.list.PostPagedAdapter;

public final class PagedListObserver2 implements b.r.s {
    public final VideoListFragment fragment;

    public PagedListObserver2(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Null lists are ignored, and so is any list that arrives before videoAdapter is set. Each
     * other list goes to the adapter.
     */
    @Override
    public final void a(Object obj) {
        VideoListFragment f = this.fragment;
        b.w.h_2 pagedList = (b.w.h_2) obj;
        if (pagedList != null) {
            PostPagedAdapter videoAdapter = f.videoAdapter;
            if (videoAdapter != null) {
                videoAdapter.b.d(pagedList);
            }
        }
    }
}
