/*
 * Turns RelatedPostsFragment's load-more indicator on while the first observed WorkInfo is running
 * and off once it reaches any finished state.
 */
package app.feed.ui;

import java.util.List;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public final class SearchNetworkStateObserver implements Observer {
    public final RelatedPostsFragment fragment;

    public SearchNetworkStateObserver(RelatedPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        RelatedPostsFragment f = fragment;
        List workInfos = (List) o;
        // Null or empty work lists are ignored and change nothing.
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        if (!finished) {
            f.startLoadMore();
        } else {
            f.finishLoadMore();
        }
    }
}
