package app.video.list;

import android.view.View;

import b.i0.r;
import b.r.s;

import java.util.List;

/**
 * Shows the search progress bar while the first work entry is unfinished. INVISIBLE keeps its
 * space afterwards. A null or empty list changes nothing.
 */
public final class SearchProgressObserver implements s<List<r>> {

    public final FeedVideoFragment fragment;

    public SearchProgressObserver(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(List<r> workInfo) {
        FeedVideoFragment fragment = this.fragment;
        if (workInfo != null && !workInfo.isEmpty()) {
            if (workInfo.get(0).b.a()) {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
