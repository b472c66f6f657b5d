package app.mub.viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import app.model.timing.sampling.TimingSampleE;

/** A boundary callback that loads more search results when the end of the PagedList is reached. */

public class SearchBoundaryCallback extends PagedList.BoundaryCallback<TimingSampleE> {

    /**
     * searchQuery is read from the view model each time the end is reached, not stored here.
     * Repeated calls are absorbed by the KEEP unique work, and zero loaded items start nothing.
     */
    public final MubPostSearchViewModel viewModel;

    public SearchBoundaryCallback(MubPostSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** This method is called when you run out of data to provide at the end of the PagedList. */
    @Override
    public void onItemAtEndLoaded(@NonNull TimingSampleE itemAtEnd) {
        // If the PagedList loaded has hit the end of the cached data in the local database and no
        // additional data has been returned from a request to the API server, then you can enqueue
        // work to load the next page of data from the API server.
        viewModel.enqueueLoadMoreWork(viewModel.searchQuery);
    }

    /** This method is called when you run out of data to provide at the beginning of the PagedList. */
    @Override
    public void onZeroItemsLoaded() {
    }
}
