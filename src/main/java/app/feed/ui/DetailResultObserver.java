/*
 * LiveData observer that passes each non-null paged list of posts for RecentMubFragment to its
 * adapter's differ.
 */
package app.feed.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

public final class DetailResultObserver implements Observer {
    public final RecentMubFragment fragment;

    public DetailResultObserver(RecentMubFragment f) {
        this.fragment = f;
    }

    @Override
    public void onChanged(Object o) {
        RecentMubFragment f = fragment;
        PagedList postEntities = (PagedList) o;
        // post to adapter
        if (postEntities != null && f.adapter != null) {
            f.adapter.differ.submitList(postEntities);
        }
    }
}
