/*
 * On every focus change of the search view, stores the current query text in the fragment and
 * hides the not-found panel; when focus is gained, it also clears the view model's cache.
 */
package app.muv.posts;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final MuvSearchFragment fragment;

    public SearchFocusListener(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // An exception here is only printed, and the panel and cache steps below still run.
            fragment.searchQuery = fragment.searchView.getQuery().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.notFoundView.setVisibility(View.GONE);
        if (hasFocus) {
            fragment.viewModel.clearCache();
        }
    }
}
