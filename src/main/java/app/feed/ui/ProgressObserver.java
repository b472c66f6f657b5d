/*
 * Shows the search fragment's load-more progress bar while the first WorkInfo in the observed list
 * is unfinished, and hides it once that work finishes. A null or empty list leaves the bar as it
 * is, and later entries are ignored.
 */
package app.feed.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;
import java.util.Objects;

public final class ProgressObserver implements Observer {
    public final MubSearchFragment owner;

    public ProgressObserver(MubSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object t) {
        MubSearchFragment owner = this.owner;
        List state = (List) t;
        Objects.requireNonNull(owner);
        if (state != null && !state.isEmpty()) {
            if (!((WorkInfo) state.get(0)).getState().isFinished()) {
                ProgressBar loadMoreBar = owner.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.VISIBLE);
                }
            } else {
                ProgressBar loadMoreBar = owner.loadMoreBar;
                if (loadMoreBar != null) {
                    loadMoreBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
