package app.muv.posts;

import android.widget.TextView;

import com.garnetec.app.R;

import java.util.List;

import app.notify.NetworkUtils;

/**
 * Updates MuvListFragment's refresh spinner and its empty, error and loading views from the first
 * entry of each list it receives.
 */
public final class RecentMuvObserver implements b.r.s {
    public final MuvListFragment fragment;

    public RecentMuvObserver(MuvListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object value) {

        final MuvListFragment fragment = this.fragment;
        final List<b.i0.r> workStatusList = (List<b.i0.r>) value;

        // A null or empty list leaves every view unchanged, and only the first entry is read.
        if (workStatusList != null && !workStatusList.isEmpty()) {
            b.i0.r status = workStatusList.get(0);
            boolean isFinished = status.b.a();
            boolean isHasFailed = status.c_4.b("is_has_failed", false);

            if (!isFinished) {

                 /* Show loading */
                if (fragment.swipeRefreshLayout != null && !fragment.swipeRefreshLayout.e) {
                    // The spinner is shown only after 150 ms, so short loads may never flash it.
                    fragment.swipeRefreshLayout.postOnAnimationDelayed(new SetRefreshingRunnable(fragment), 150);
                }

                fragment.recyclerView.checkIfEmpty();
            } else {

                 /* Hide loading */
                if (fragment.swipeRefreshLayout != null) {
                    // The 250 ms delay is longer than the 150 ms show delay. A show posted just
                    // before this hide still runs first, so the spinner ends hidden.
                    fragment.swipeRefreshLayout.postOnAnimationDelayed(new StopRefreshRunnable(fragment), 250);
                }

                if (fragment.recyclerView != null) {

                    if (isHasFailed) {

                         /* Load failed */
                        fragment.recyclerView.hasError = true;
                        fragment.recyclerView.updateErrorView();

                        fragment.recyclerView.updateEmptyView();
                        fragment.recyclerView.updateLoadingView();

                        if (fragment.errorView != null) {
                            TextView errorMsg = fragment.errorView.findViewById(R.id.error_msg);
                            // Tells a missing connection apart from any other failure.
                            if (!NetworkUtils.isConnected(fragment.requireContext())) {
                                errorMsg.setText(fragment.getString(R.string.error_msg_not_network_connection));
                            } else {
                                errorMsg.setText(fragment.getString(R.string.error));
                            }
                        }
                    } else {

 /* Load success / no more or no data */
                        fragment.recyclerView.checkIfEmpty();
                    }
                }
            }
        }
    }
}
