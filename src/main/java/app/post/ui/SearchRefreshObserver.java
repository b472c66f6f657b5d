package app.post.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.garnetec.app.R;

import app.notify.NetworkUtils;

import java.util.List;

/**
 * Shows the progress bar while a search runs. A search that found nothing or failed shows the
 * not-found view, saying whether the network or the search was the cause.
 */
public final class SearchRefreshObserver implements Observer<List<WorkInfo>> {
    public final VideoSearchFragment fragment;

    public SearchRefreshObserver(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        WorkInfo workInfo = workInfos.get(0);
        if (!workInfo.getState().isFinished()) {
            if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
        Data output = workInfo.getOutputData();
        boolean failed = output.getBoolean("is_has_failed", false);
        if ((failed || output.getBoolean("no_results_found", false)) && fragment.notFoundView != null) {
            TextView message = fragment.notFoundView.findViewById(R.id.msg_1);
            if (failed) {
                message.setText(NetworkUtils.isConnected(fragment.requireContext())
                        ? R.string.error : R.string.error_msg_not_network_connection);
            } else {
                message.setText(R.string.video_search_no_results);
            }
            fragment.notFoundView.setVisibility(View.VISIBLE);
        }
    }
}
