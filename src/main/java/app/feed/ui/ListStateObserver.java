/*
 * Turns WorkManager status for the fragment's refresh work into UI state. While the work runs it
 * shows the pull-to-refresh spinner. Once the work finishes it hides the spinner and either puts
 * the list into its error state or clears it. Only the first WorkInfo of the observed list is
 * read, and a null or empty list changes nothing.
 */
package app.feed.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.notify.NetworkUtils;

import com.garnetec.app.R;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.util.List;

public final class ListStateObserver implements Observer {
    public final MubVideoListFragment fragment;

    @Override
    public final void onChanged(Object o) {
        MubVideoListFragment fragment = this.fragment;
        List infos = (List) o;
        if (infos != null && !infos.isEmpty()) {
            WorkInfo info = (WorkInfo) infos.get(0);
            boolean isFinished = info.getState().isFinished();
            // Failure is read from the work's output flag with a default of false, so a finished
            // run without that key counts as success.
            boolean isFailed = info.getOutputData().getBoolean("is_has_failed", false);
            if (!isFinished) {
                if (fragment.swipeRefresh != null && !fragment.swipeRefresh.isRefreshing()) {
                    // Skipped when a refresh is already showing, so a pull started by the user is
                    // not restarted. Showing waits 150 ms, while hiding below waits 250 ms.
                    fragment.swipeRefresh.postOnAnimationDelayed(new ShowRefreshTask(fragment), 150L);
                }
            } else {
                if (fragment.swipeRefresh != null) {
                    fragment.swipeRefresh.postOnAnimationDelayed(new HideRefreshTask(fragment), 250L);
                }
                if (fragment.list != null) {
                    if (isFailed) {
                        RecyclerEmptyErrorView errorView = fragment.list;
                        errorView.isError = true;
                        errorView.updateEmptyView();
                        errorView.updateErrorView();
                        errorView.updateRecyclerVisibility();
                        errorView.notifyViewsChanged();

                        View errorViewContainer = fragment.errorView;
                        if (errorViewContainer != null) {
                            TextView errorMsg = errorViewContainer.findViewById(R.id.error_msg);
                            // The message depends on connectivity at the moment the work ends, not
                            // on why the work failed.
                            if(!NetworkUtils.isConnected(fragment.requireContext()))
                                errorMsg.setText(fragment.getString(R.string.error_msg_not_network_connection));
                            else
                                errorMsg.setText(fragment.getString(R.string.error));
                        }
                    } else {
                        fragment.list.clearError();
                    }
                }
            }
        }
    }

    public ListStateObserver(MubVideoListFragment fragment) {
        this.fragment = fragment;
    }
}
