package app.feed.ui;

import android.view.View;
import android.widget.ProgressBar;

import java.util.List;
import java.util.Objects;

/**
 * Shows or hides loadMoreBar from a list of states.
 */
public final class LoadingStateObserver implements b.r.s {
    public final MubListFragment fragment;

    public LoadingStateObserver(MubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object value) {
        MubListFragment fragment = this.fragment;
        List<b.i0.r> adapterState = (List<b.i0.r>) value;
        Objects.requireNonNull(fragment);
        // A null or empty list leaves the bar unchanged. Only the first entry is inspected; any
        // later entries are ignored.
        if (adapterState != null && !adapterState.isEmpty()) {
            b.i0.r worker = adapterState.get(0);

            // The bar is shown while the first entry's b.a() is false and hidden once it returns
            // true.
            if (!worker.b.a()) {
                ProgressBar loadMoreBar = fragment.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.VISIBLE);
                }
            } else {
                ProgressBar loadMoreBar = fragment.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
