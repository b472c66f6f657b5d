package app.video.viewmodel;

import android.os.Bundle;

import app.model.timing.bucket.TimingBucketA;

/**
 * Reaching the list end triggers load more. An empty list triggers refresh, which
 * VideoSyncViewModel enqueues only on page 1.
 */
public class SyncBoundaryCallback extends androidx.paging.PagedList.BoundaryCallback<TimingBucketA> {

    public final VideoSyncViewModel viewModel;
    public final Bundle args;

    /**
     * args must hold module_id, cat_id and cat_id_exclude, and the same Bundle feeds both load
     * more and refresh.
     */
    public SyncBoundaryCallback(VideoSyncViewModel viewModel, Bundle args) {

        this.viewModel = viewModel;
        this.args = args;
    }

    /**
     * @param itemAtEnd A bucket
     */
    @Override
    public void onItemAtEndLoaded(TimingBucketA itemAtEnd) {

        //@see VideoPostSyncWorker
        viewModel.syncLoadMore(args);
    }

    /**
     * Local ran out of items
     */
    @Override
    public void onZeroItemsLoaded() {

        //Do sync if load more not running
        viewModel.syncRefresh(args);
    }
}
