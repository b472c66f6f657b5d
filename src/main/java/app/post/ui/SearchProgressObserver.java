package app.post.ui;

import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

/*
 *****Video Post Load More****
*/
public final class SearchProgressObserver implements b.r.s {
    public final VideoListFragment fragment;

    public SearchProgressObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the first work entry is read; a null or empty list changes nothing. The load-more bar
     * stays visible until that entry reports finished.
     */
    @Override
    public final void a(Object obj) {
        VideoListFragment f = this.fragment;
        List<b.i0.r> workList = (List<b.i0.r>) obj;
        if (workList == null || workList.isEmpty()) return;
        boolean finished = workList.get(0).b.a();
        if (!finished) {
            ProgressBar loadMoreProgress = f.loadMoreProgress;
            if (loadMoreProgress != null) loadMoreProgress.setVisibility(View.VISIBLE);
        } else if (f.loadMoreProgress != null) f.loadMoreProgress.setVisibility(View.GONE);
    }
}// end of class
