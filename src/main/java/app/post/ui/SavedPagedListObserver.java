package app.post.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.model.timing.bucket.TimingBucketD;

/**
 * Hands each non-null paged list of saved videos to the fragment's adapter.
 */
public final class SavedPagedListObserver implements Observer<PagedList<TimingBucketD>> {
    public final VideoSavedFragment fragment;

    public SavedPagedListObserver(VideoSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList<TimingBucketD> pagedList) {
        if (pagedList != null && fragment.adapter != null) {
            fragment.adapter.differ.submitList(pagedList);
        }
    }
}
