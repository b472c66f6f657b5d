/*
 * Turns WorkManager state updates into load-more indicator changes on a RelatedPostsFragment2:
 * when the first WorkInfo in the list is unfinished, startLoadMore runs; when it is finished in
 * any state, finishLoadMore runs; a null or empty list changes nothing.
 */
package app.muv.posts;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.ui.ads.BaseVideoPostFragment;

import java.util.List;

public final class ConnectionStatusObserver implements Observer {
    public final RelatedPostsFragment2 fragment;

    public ConnectionStatusObserver(RelatedPostsFragment2 fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onChanged(Object value) {
        BaseVideoPostFragment f = this.fragment;
        List workInfos = (List) value;
        if (workInfos != null && !workInfos.isEmpty()) {
            WorkInfo workInfo = (WorkInfo) workInfos.get(0);
            if (!workInfo.getState().isFinished()) {
                f.startLoadMore();
            } else {
                f.finishLoadMore();
            }
        }
    }
}
