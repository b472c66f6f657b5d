/*
 * Switches the posts fragment's load-more indicator on while the first observed WorkInfo is
 * running and off once that work reaches any finished state.
 */
package app.feed.ui;

import java.util.List;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public final class NetworkStateObserver implements Observer {
    public final MubPostsFragment fragment;

    public NetworkStateObserver(MubPostsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostsFragment f = fragment;
        List workInfos = (List) o;
        // A null or empty emission leaves the load-more state unchanged.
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
