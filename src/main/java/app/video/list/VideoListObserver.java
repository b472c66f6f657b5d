package app.video.list;

import b.r.s;

/**
 * Pushes each non-null list to the adapter; null emissions and a missing adapter are ignored.
 */
public final class VideoListObserver implements s<b.w.h_2> {

    public final VideoListFragment fragment;

    public VideoListObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(b.w.h_2 videos) {
        VideoListFragment fragment = this.fragment;
        if (videos != null) {
            if (fragment.adapter != null) {
                fragment.adapter.b.d(videos);
            }
        }
    }
}
