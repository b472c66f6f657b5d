/*
 * Starts search load-more work each time the paged E list reaches its last loaded item; an empty
 * list triggers nothing.
 */
package app.video.viewmodel;

import app.model.timing.bucket.TimingBucketE;

public class SearchBoundaryCallback extends androidx.paging.PagedList.BoundaryCallback<TimingBucketE> {

    /**
     * Its query field is read at each end-of-list event, so the latest query is sent.
     */
    public final VideoSearchViewModel viewModel;

    public SearchBoundaryCallback(VideoSearchViewModel viewModel) {

        this.viewModel = viewModel;
    }

    /**
     * @param itemAtEnd E bucket
     */
    @Override
    public void onItemAtEndLoaded(TimingBucketE itemAtEnd) {

        //@see VideoPostSearchWorker
        viewModel.enqueueSearchLoadMore(viewModel.query);
    }

    /**
     * Local ran out of items
     */
    @Override
    public void onZeroItemsLoaded() {

    }
}
