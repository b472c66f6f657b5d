/*
 * LiveData observer that submits each non-null paged list of posts for SavedMubFragment to its
 * adapter's differ.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class FilterResultObserver implements Observer {
    public final SavedMubFragment fragment;

    public FilterResultObserver(SavedMubFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        SavedMubFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // A list that arrives while the adapter is null is dropped.
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
