/*
 * Keeps the post list fragment's pull-to-refresh spinner and its list and failure views in step
 * with the first WorkInfo's state. While the work runs, the spinner start is scheduled and the
 * content is shown. Once the work finishes, RefreshStopRunnable is posted to stop the spinner
 * after 250 ms. The list then either shows its content or switches to failure with its items
 * cleared and a message that depends on connectivity.
 */
package app.feed.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.garnetec.app.R;

import app.notify.NetworkUtils;

import java.util.List;

public final class ListStateObserver2 implements Observer {

    public final MubPostListFragment fragment;

    public ListStateObserver2(MubPostListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubPostListFragment f = fragment;
        List workInfos = (List) o;
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the one output status.
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data outPutData = workInfo.getOutputData();
        // The flag defaults to false when the worker wrote no output.
        boolean isErrorOccurred = outPutData.getBoolean("is_has_failed", false);
        if (!finished) {
            // The spinner start runs on an animation frame after 150 ms, and only when
            // swipeRefreshLayout.isRefreshing() is false.
            if (f.swipeRefreshLayout != null && !f.swipeRefreshLayout.isRefreshing()) {
                f.swipeRefreshLayout.postOnAnimationDelayed(new SwipeRefreshRunnable(f), 150L);
            }
            // The content view is shown on every running emission, including after an earlier
            // failure.
            f.recyclerView.showContent();
        } else {
            if (f.swipeRefreshLayout != null) {
                // The 250 ms stop delay is longer than the 150 ms start delay. A job that finishes
                // at the same moment it starts therefore still ends with the spinner stopped, at
                // 250 ms, after the start at 150 ms.
                f.swipeRefreshLayout.postOnAnimationDelayed(new RefreshStopRunnable(f), 250L);
            }
            if (f.recyclerView != null) {
                if (isErrorOccurred) {
                    // The list is flagged as failed and then emptied, so the failure view shows no
                    // leftover rows.
                    f.recyclerView.failed = true;
                    f.recyclerView.showFailure();
                    f.recyclerView.clearItems();
                    f.recyclerView.notifyChanged();
                    if (f.errorView != null) {
                        final TextView message = f.errorView.findViewById(R.id.error_msg);
                        // Connectivity is read when the result arrives. With no connection, the
                        // network message is shown; otherwise the generic error text appears.
                        if (!NetworkUtils.isConnected(f.requireContext())) {
                            message.setText(f.getString(R.string.error_msg_not_network_connection));
                        } else {
                            message.setText(f.getString(R.string.error));
                        }
                    }
                } else {
                    f.recyclerView.showContent();
                }
            }
        }
    }
}
