package app.mub.viewmodel;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import app.model.timing.sampling.TimingSampleC;

/** A boundary callback for the related posts that does no work at either end of the PagedList. */

public class RelatedPostBoundaryCallback extends PagedList.BoundaryCallback<TimingSampleC> {

    /**
     * The view model is not kept and both callbacks are empty, so reaching either end starts no
     * load.
     */
    public RelatedPostBoundaryCallback(@NonNull RelatedPostViewModel relatedPostViewModel) {
    }

    /** This method is called when you run out of data to provide at the end of the PagedList. */
    @Override
    public void onItemAtEndLoaded(@NonNull TimingSampleC itemAtEnd) {
    }

    /** This method is called when you run out of data to provide at the beginning of the PagedList. */
    @Override
    public void onZeroItemsLoaded() {
    }
}
