/*
 * Drives the search fragment's progress bar and not-found panel from the first WorkInfo in the
 * observed list. While the work runs, the panel is hidden and the bar is shown. Once the work
 * finishes, the bar is hidden, and the panel appears when the output flags report no results or a
 * failure. A failure shows a retry button and a message chosen by current connectivity. No results
 * shows a two-line hint without the retry button.
 */
package app.feed.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.garnetec.app.R;

import app.notify.NetworkUtils;

import java.util.List;

public final class GridStateObserver implements Observer {
    public final MubSearchFragment fragment;

    public GridStateObserver(MubSearchFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        MubSearchFragment f = fragment;
        List workInfos = (List) o;
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        WorkInfo workInfo = (WorkInfo) workInfos.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data outPutData = workInfo.getOutputData();
        // Both flags default to false when absent, so a running job, or a finished one that sets
        // neither flag, never opens the panel.
        boolean noResultsFound = outPutData.getBoolean("no_results_found", false);
        boolean isErrorOccurred = outPutData.getBoolean("is_has_failed", false);
        if (!finished) {
            // Hiding the panel at each start clears a message left by a previous search.
            f.notFoundView.setVisibility(View.GONE);
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (f.progressBar != null)
                f.progressBar.setVisibility(View.GONE);
            // When neither flag is set, the panel keeps the visibility it had, which the running
            // branch set to hidden.
            if (noResultsFound || isErrorOccurred) {
                f.notFoundView.setVisibility(View.VISIBLE);
                TextView msg1 = f.notFoundView.findViewById(R.id.msg_1);
                TextView msg2 = f.notFoundView.findViewById(R.id.msg_2);
                Button retryBtn = f.notFoundView.findViewById(R.id.retrySearchButton);
                // Failure takes precedence when both flags are set. For example,
                // no_results_found=true with is_has_failed=true shows the error message and the
                // retry button, not the no-results hint.
                if (isErrorOccurred) {
                    msg2.setVisibility(View.INVISIBLE);
                    retryBtn.setVisibility(View.VISIBLE);
                    // Connectivity is checked when this emission arrives, not when the work
                    // failed. With no connection, the text names the network; otherwise it is the
                    // generic error.
                    if (!NetworkUtils.isConnected(f.requireContext())) {
                        msg1.setText(f.getString(R.string.error_msg_not_network_connection));
                    } else {
                        msg1.setText(f.getString(R.string.error));
                    }
                } else {
                    // The no-results case restores msg2 and hides retry, undoing what an earlier
                    // failure may have set.
                    msg1.setText(f.getString(R.string.search_no_results));
                    msg2.setText(f.getString(R.string.search_try_different_keywords));
                    msg2.setVisibility(View.VISIBLE);
                    retryBtn.setVisibility(View.GONE);
                }
            }
        }
    }
}
