package app.post.ui;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;
import android.widget.TextView;

import com.garnetec.app.R;

import java.util.List;

import app.notify.NetworkUtils;

/**
 * Drives the swipe spinner and the error view from the first work entry. Null or empty lists are
 * ignored.
 */
public final class WorkStateObserver implements Observer {
    public final VideoListFragment fragment;

    public WorkStateObserver(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        VideoListFragment f = this.fragment;
        List<WorkInfo> workInfoList = (List<WorkInfo>) obj;
        if (workInfoList == null || workInfoList.isEmpty()) return;
        WorkInfo workInfo = workInfoList.get(0);
        boolean finished = workInfo.getState().isFinished();
        // Without the "is_has_failed" key, the work counts as successful.
        boolean hasException = workInfo.getOutputData().getBoolean("is_has_failed", false);
        if (!finished) {
            //start refreshing
            if (f.swipeRefresh != null && !f.swipeRefresh.isRefreshing()) {
                // Hiding is delayed 250 ms and showing 150 ms, so a start quickly followed by a
                // finish still ends with the spinner hidden.
                f.swipeRefresh.postOnAnimationDelayed(new ShowRefreshRunnable(f), 150);

            }
            if (f.videoList != null) f.videoList.resetError();
        } else {
            //finished
            if (f.swipeRefresh != null) {
                f.swipeRefresh.postOnAnimationDelayed(new HideRefreshRunnable(f), 250);
            }
            if (f.videoList != null) {
                if (!hasException) f.videoList.resetError();
                else {
                    // On failure, the message shown depends on connectivity when the work
                    // finishes, not on what made it fail.
                    f.videoList.isError = true;
                    f.videoList.updateEmptyView();
                    f.videoList.updateErrorView();
                    f.videoList.updateListView();
                    f.videoList.showErrorView();
                    if (f.errorView != null) {
                        // errorView must contain error_msg; the text is set without a null check.
                        TextView textView = f.errorView.findViewById(R.id.error_msg);
                        boolean hasConn = NetworkUtils.isConnected(f.requireContext());
                        if (!hasConn) {
                            String strConn = f.getString(R.string.error_msg_not_network_connection);
                            textView.setText(strConn);
                        } else {
                            String genErr = f.getString(R.string.error);
                            textView.setText(genErr);
                        }
                    }
                }
            }
        }
    }
}
