/*
 * On every focus change of the search view, copies its current query into the fragment's
 * searchQuery and hides the not-found view; a failure reading the query is printed and the view is
 * hidden anyway.
 */
package app.feed.ui;

import android.view.View;

import java.util.Objects;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final MubSearchFragment owner;

    public SearchFocusListener(MubSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        MubSearchFragment owner = this.owner;
        Objects.requireNonNull(owner);
        try {
            owner.searchQuery = owner.searchView.getQuery().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.notFoundView.setVisibility(View.GONE);
    }
}
