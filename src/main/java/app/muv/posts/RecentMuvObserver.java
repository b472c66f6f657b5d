/*
 * Drives the loading, failure and content states of a MuvListFragment from WorkManager status
 * updates. Only the first WorkInfo is read. While it is unfinished, a spinner start is posted
 * after 150 ms. Once it is finished, a spinner stop is posted after 250 ms, and the grid shows
 * either its failure state, with cleared items and a connectivity-aware message, or its content.
 */
package app.muv.posts;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.garnetec.app.R;

import java.util.List;

import app.notify.NetworkUtils;

public final class RecentMuvObserver implements Observer {
    public final MuvListFragment fragment;

    public RecentMuvObserver(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {

        final MuvListFragment fragment = this.fragment;
        // The cast requires this observer to be registered on a LiveData of List<WorkInfo>; any
        // other payload throws ClassCastException.
        final List<WorkInfo> workStatusList = (List<WorkInfo>) value;

        if (workStatusList != null && !workStatusList.isEmpty()) {
            WorkInfo status = workStatusList.get(0);
            boolean isFinished = status.getState().isFinished();
            // A missing key reads as false, so finished work that wrote no output, including
            // cancelled work, is handled as a success.
            boolean isHasFailed = status.getOutputData().getBoolean("is_has_failed", false);

            if (!isFinished) {

                 /* Show loading */
                if (fragment.swipeRefreshLayout != null && !fragment.swipeRefreshLayout.isRefreshing()) {
                    fragment.swipeRefreshLayout.postOnAnimationDelayed(new SetRefreshingRunnable(fragment), 150);
                }

                fragment.recyclerView.showContent();
            } else {

                 /* Hide loading */
                if (fragment.swipeRefreshLayout != null) {
                    // The 250 ms stop delay exceeds the 150 ms start delay, so a start posted at
                    // time 0 and a stop posted at time 0 or later still end with the spinner off.
                    fragment.swipeRefreshLayout.postOnAnimationDelayed(new StopRefreshRunnable(fragment), 250);
                }

                if (fragment.recyclerView != null) {

                    if (isHasFailed) {

                         /* Load failed */
                        fragment.recyclerView.failed = true;
                        fragment.recyclerView.showFailure();

                        fragment.recyclerView.clearItems();
                        fragment.recyclerView.notifyChanged();

                        if (fragment.errorView != null) {
                            TextView errorMsg = fragment.errorView.findViewById(R.id.error_msg);
                            // Picks the no-connection text when the device is offline and the
                            // generic error text otherwise.
                            if (!NetworkUtils.isConnected(fragment.requireContext())) {
                                errorMsg.setText(fragment.getString(R.string.error_msg_not_network_connection));
                            } else {
                                errorMsg.setText(fragment.getString(R.string.error));
                            }
                        }
                    } else {

 /* Load success / no more or no data */
                        fragment.recyclerView.showContent();
                    }
                }
            }
        }
    }
}
