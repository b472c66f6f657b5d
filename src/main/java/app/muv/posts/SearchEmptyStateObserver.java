/*
 * Drives MuvSearchFragment's progress bar and not-found panel from the first WorkInfo of the
 * search work. While the work runs, the panel is hidden and the progress bar is shown. Once the
 * work has finished, the progress bar is hidden and the two output flags decide whether the panel
 * appears and which messages and buttons it shows.
 */
package app.muv.posts;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.garnetec.app.R;

import app.core.AppConfig;
import app.notify.NetworkUtils;

import java.util.List;

public final class SearchEmptyStateObserver implements Observer {
    public final MuvSearchFragment fragment;

    public SearchEmptyStateObserver(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object outputs) {
        List<WorkInfo> workInfoList = (List<WorkInfo>) outputs;
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo info = workInfoList.get(0);
            boolean isFinished = info.getState().isFinished();
            Data outputData = info.getOutputData();
            // Both flags default to false when they are absent, which is always the case while the
            // work is still running.
            boolean isResultNotFound = outputData.getBoolean("no_results_found", false);
            boolean isHasFailed = outputData.getBoolean("is_has_failed", false);

            if (!isFinished) {
                fragment.notFoundView.setVisibility(View.GONE);
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                // Finished work with neither flag set leaves the panel hidden, as it was set while
                // the work ran.
                if (isResultNotFound || isHasFailed) {
                    fragment.notFoundView.setVisibility(View.VISIBLE);
                    TextView msg1 = fragment.notFoundView.findViewById(R.id.msg_1);
                    TextView msg2 = fragment.notFoundView.findViewById(R.id.msg_2);
                    Button retryButton = fragment.notFoundView.findViewById(R.id.retrySearchButton);
                    Button requestButton = fragment.notFoundView.findViewById(R.id.request_btn);
                    // Failure takes priority: if both flags are true, the error layout with the
                    // retry button is used.
                    if (isHasFailed) {
                        // INVISIBLE rather than GONE, so msg2 still takes up its space in the
                        // layout.
                        msg2.setVisibility(View.INVISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        requestButton.setVisibility(View.GONE);
                        // Connectivity is read at the moment of display, so a lost connection gets
                        // its own message instead of the generic error.
                        if (!NetworkUtils.isConnected(fragment.requireContext())) {
                            msg1.setText(fragment.getString(R.string.error_msg_not_network_connection));
                        } else {
                            msg1.setText(fragment.getString(R.string.error));
                        }
                    } else {
                        msg1.setText(fragment.getString(R.string.search_no_results));
                        msg2.setText(fragment.getString(R.string.search_try_different_keywords));
                        msg2.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        // The request button opens ReportClickListener's email, so it is shown
                        // only when a contact address is configured.
                        requestButton.setVisibility(TextUtils.isEmpty(AppConfig.getAppContactEmailMuv()) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }
}
