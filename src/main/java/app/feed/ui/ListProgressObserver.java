package app.feed.ui;

import android.view.View;

import java.util.List;

public final class ListProgressObserver implements b.r.s {
    public final MubPostListFragment fragment;

    public ListProgressObserver(MubPostListFragment f) {
        this.fragment = f;
    }

    @Override
    public void a(Object o) {
        MubPostListFragment f = fragment;
        List workInfos = (List) o;
        // Null or empty lists are ignored, and only the first entry counts.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        b.i0.r workInfo = (b.i0.r) workInfos.get(0);
        boolean finished = workInfo.b.a();
        // No failure flag is read here. The bar hides on any finish.
        if (!finished) {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.GONE);
        }
    }
}
