/*
 * Paging hook for search results: reaching the last loaded item asks SearchViewModel to fetch more
 * for its current query, and an empty list triggers nothing.
 */
package app.muv.viewmodel;

import androidx.paging.PagedList;

import app.model.timing.window.TimingWindowE;

public class SearchBoundaryCallback extends PagedList.BoundaryCallback<TimingWindowE> {
    public final SearchViewModel searchViewModel;

    public SearchBoundaryCallback(SearchViewModel viewModel) {
        this.searchViewModel = viewModel;
    }

    @Override
    public void onItemAtEndLoaded(TimingWindowE itemAtEnd) {
        SearchViewModel svm = searchViewModel;
        // query is read when the callback fires, so it follows whatever the view model holds then,
        // which may be null.
        svm.loadMoreSearch(svm.query);
    }

    @Override
    public void onZeroItemsLoaded() {
    }
}
