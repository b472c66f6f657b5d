/*
 * Copies the search box text into the feed fragment's query whenever focus changes in either
 * direction, and tells the view model when the box gains focus.
 */
package app.video.list;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final FeedVideoFragment fragment;

    public SearchFocusListener(FeedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        FeedVideoFragment fragment = this.fragment;
        try {
            // Any exception here is swallowed, so the previous query stays in place.
            fragment.query = fragment.searchView.getQuery().toString();
        } catch (Exception ignored) {
        }

        if (hasFocus) {
            fragment.viewModel.onSearchFocused();
        }
    }
}
