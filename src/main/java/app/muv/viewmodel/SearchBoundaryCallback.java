package app.muv.viewmodel;

public class SearchBoundaryCallback extends b.w.h_2.c_2 {
    public final SearchViewModel searchViewModel;

    public SearchBoundaryCallback(SearchViewModel viewModel) {
        this.searchViewModel = viewModel;
    }

    @Override
    public void a(Object itemAtEnd) {
        SearchViewModel svm = searchViewModel;
        // query is read at call time, so it follows later changes and is null if it was never set.
        svm.loadMoreSearch(svm.query);
    }

    @Override
    public void b() {
    }
}
