package app.post.ui;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.model.timing.bucket.TimingBucketC;

/**
 * Hands each non-null paged list of related videos to the fragment's adapter.
 */
public final class VideosStateObserver implements Observer<PagedList<TimingBucketC>> {
    public final RelatedVideosFragment fragment;

    public VideosStateObserver(RelatedVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList<TimingBucketC> pagedList) {
        if (pagedList != null && fragment.postAdapter != null) {
            fragment.postAdapter.differ.submitList(pagedList);
        }
    }
}
