/*
 * Drives the fragment's load-more indicator from a list of WorkInfo, where only the first entry
 * counts. An unfinished state calls startLoadMore, and any finished state, including failed or
 * cancelled, calls finishLoadMore. A null or empty list changes nothing.
 */
package app.ui.ads;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public final class WorkListObserver implements Observer {
    public final RelatedPostsFragment fragment;

    @Override
    public final void onChanged(final Object o) {
        final BaseVideoPostFragment fragment = this.fragment;
        final List list = (List) o;
        if (list != null) {
            if (list.isEmpty()) {
                return;
            }
            if (!((WorkInfo) list.get(0)).getState().isFinished()) {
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
