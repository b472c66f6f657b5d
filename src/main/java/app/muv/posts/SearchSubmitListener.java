/*
 * Re-submits the fragment's stored search query: setQuery with submit true makes the SearchView
 * fire its submit callback again; a null or empty query, or a missing SearchView, does nothing.
 */
package app.muv.posts;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchSubmitListener implements View.OnClickListener {
    public final MuvSearchFragment fragment;

    public SearchSubmitListener(MuvSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MuvSearchFragment f = this.fragment;
        if (!TextUtils.isEmpty(f.searchQuery)) {
            SearchView searchView = f.searchView;
            if (searchView != null) {
                searchView.setQuery(f.searchQuery, true);
            }
        }
    }
}
