package app.muv.posts;

import app.ui.ads.BaseVideoPostFragment;

import java.util.List;

public final class ConnectionStatusObserver implements b.r.s {
    public final RelatedPostsFragment2 fragment;

    public ConnectionStatusObserver(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    /**
     * Only the first entry is read. Null or empty lists leave the load-more state unchanged.
     */
    @Override
    public final void a(Object value) {
        BaseVideoPostFragment f = this.fragment;
        List workInfos = (List) value;
        if (workInfos != null && !workInfos.isEmpty()) {
            b.i0.r workInfo = (b.i0.r) workInfos.get(0);
            if (!workInfo.b.a()) {
                f.startLoadMore();
            } else {
                f.finishLoadMore();
            }
        }
    }
}
