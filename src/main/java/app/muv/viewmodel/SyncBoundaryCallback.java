/*
 * Connects a module's paged post list to SyncViewModel. Reaching the last loaded item asks for the
 * next page, and an empty list asks for a refresh. Both use the bundle given at construction,
 * which supplies module_id and the category ids.
 */
package app.muv.viewmodel;

import android.os.Bundle;

import androidx.paging.PagedList;

import app.model.timing.window.TimingWindowA;

public class SyncBoundaryCallback extends PagedList.BoundaryCallback<TimingWindowA> {
    public final SyncViewModel viewModel;

    public final Bundle bundle;

    public SyncBoundaryCallback(SyncViewModel viewModel, Bundle bundle) {
        this.viewModel = viewModel;
        this.bundle = bundle;
    }

    @Override
    public void onItemAtEndLoaded(TimingWindowA itemAtEnd) {
        viewModel.loadMore(bundle);
    }

    @Override
    public void onZeroItemsLoaded() {
        viewModel.refresh(bundle);
    }
}
