package app.video.viewmodel;

import app.model.timing.bucket.TimingBucketC;

public class RelatedBoundaryCallback extends androidx.paging.PagedList.BoundaryCallback<TimingBucketC> {

    /**
     * The view model argument is not stored, and both callbacks are empty, so neither the list end
     * nor an empty list enqueues work.
     */
    public RelatedBoundaryCallback(RelatedPostViewModel viewModel) {}

    /**
     * @param itemAtEnd C bucket
     */
    @Override
    public void onItemAtEndLoaded(TimingBucketC itemAtEnd) {

    }

    /**
     * Local ran out of items
     */
    @Override
    public void onZeroItemsLoaded() {

    }
}
