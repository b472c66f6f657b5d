/*
 * Boundary callback for the related-post list whose constructor and both paging hooks do nothing,
 * so reaching either edge of the list starts no loading.
 */
package app.muv.viewmodel;

import androidx.paging.PagedList;

import app.model.timing.window.TimingWindowC;

public class PostBoundaryCallback extends PagedList.BoundaryCallback<TimingWindowC> {
    public PostBoundaryCallback(RelatedPostViewModel viewModel) { }

    @Override
    public void onItemAtEndLoaded(TimingWindowC itemAtEnd) { }

    @Override
    public void onZeroItemsLoaded() { }
}
