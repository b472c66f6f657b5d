package app.mub.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import app.model.timing.sampling.TimingSampleA;

/**
 * A PagedList.BoundaryCallback that enqueues sync work when the PagedList reaches the end
 * of the cached data or when no cached data was loaded. */

public class SyncBoundaryCallback extends PagedList.BoundaryCallback<TimingSampleA> {

    public final MubPostSyncViewModel viewModel;
    public final Bundle args;

    /**
     * Reaching the end asks for more posts; zero items asks for a refresh, which runs only if the
     * module's sync status is 1 and it isn't already loading.
     */
    public SyncBoundaryCallback(MubPostSyncViewModel viewModel, Bundle args) {
        // Keep the view model and the arguments for the work requests.
        this.viewModel = viewModel;
        // The Bundle is kept by reference and reused for every request; its module_id picks which
        // module's flag and work are used.
        this.args = args;
    }

    /** This method is called when you run out of data to provide at the end of the PagedList. */
    @Override
    public void onItemAtEndLoaded(@NonNull TimingSampleA itemAtEnd) {
        // If the PagedList loaded has hit the end of the cached data in the local database and no
        // additional data has been returned from a request to the API server, then you can enqueue
        // work to load the next page of data from the API server.
        viewModel.enqueueSyncWork(args);
    }

    /** This method is called when you run out of data to provide at the beginning of the PagedList. */
    @Override
    public void onZeroItemsLoaded() {
        // Request and cache the latest data upon receiving zero items at the front
        viewModel.enqueueRefreshSync(args);
    }
}
