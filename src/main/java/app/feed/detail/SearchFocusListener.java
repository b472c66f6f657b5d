package app.feed.detail;

import android.view.View;

/**
 * Keeps the current query and reloads the history when the search view gains focus.
 */

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final FeedSearchFragment fragment;

    public SearchFocusListener(FeedSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        final FeedSearchFragment host = this.fragment;
        try {
            // The query is stored on both focus gain and focus loss. If reading it fails, the
            // previous value is kept.
            host.query = host.searchView.getQuery().toString();
        } catch (Exception e) {
        }
        if (hasFocus) {
            // History reloads only when focus is gained.
            host.viewModel.reloadHistory();
        }
    }
}
