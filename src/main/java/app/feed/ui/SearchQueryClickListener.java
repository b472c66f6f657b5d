/*
 * Click handler that puts the fragment's stored search query back into its search view and submits
 * it.
 */
package app.feed.ui;

import android.text.TextUtils;
import android.view.View;

public final class SearchQueryClickListener implements View.OnClickListener {
    public final MubSearchFragment fragment;

    public SearchQueryClickListener(MubSearchFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        MubSearchFragment f = fragment;
        // An empty or null stored query, or a search view that is not set up yet, makes the click
        // do nothing.
        if (!TextUtils.isEmpty(f.searchQuery)) {
            // The true argument to setQuery submits the query as well as setting the text.
            if (f.searchView != null) {
                // programmatically enter text
                f.searchView.setQuery(f.searchQuery, true);
            }
        }
    }
}
