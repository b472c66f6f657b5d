/*
 * Search screen for muv posts. A submitted query goes through performSearch, which resets the
 * search page number, clears the view model's cache, saves the query to history and queues a
 * unique refresh job tagged muv_post_search_refresh_work. The list itself is read from the local
 * search DAO's paging source, built in onViewCreated and fed into the view model's pagedList
 * through addSource. Scrolling to the bottom asks the view model for the next page, and
 * WorkManager status for the refresh and load-more tags drives the empty-state and progress
 * observers. onCreateView must run before performSearch, because performSearch uses notFoundView;
 * onViewCreated must also run first, because it assigns viewModel.
 */
package app.muv.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.model.timing.window.TimingWindowE;
import app.muv.viewmodel.SearchBoundaryCallback;
import app.muv.viewmodel.SearchViewModel;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.search.SearchHistoryUtils;
import app.share.ui.BaseStreamFragment;
import app.ui.wordpress.muv.list.PostListAdapter;
import app.util.DataUtils;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.muv.MuvPostSearchWorker;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class MuvSearchFragment extends BaseStreamFragment implements PostListAdapter.AdapterListener {

    /**
     * Bound in onCreateView; its adapter and scroll listener are attached later, in onViewCreated.
     */
    public AutoFitGridRecyclerView recyclerView;

    public PostListAdapter adapter;
    /**
     * Null until onViewCreated obtains it from the ViewModelProvider, so performSearch and the
     * scroll listener depend on that call having run.
     */
    public SearchViewModel viewModel;
    public SearchView searchView;
    public ProgressBar progressBar;
    public ProgressBar loadMoreBar;
    public View notFoundView;

    /**
     * Last submitted query; saved under "search_query" and replayed into the SearchView with
     * submit set to true, which runs the search again after the screen is recreated.
     */
    public String searchQuery;

    /**
     * Remembers the paged-list LiveData last added to the mediator, so that a recreated view
     * removes it before adding its own and the mediator keeps a single list source.
     */
    private LiveData<PagedList<TimingWindowE>> addedPagedListSource;

    public MuvSearchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called, and the search field never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_muv_post_search, container, false);

        recyclerView = view.findViewById(R.id.rvMuvList);
        progressBar = view.findViewById(R.id.progress);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);
        notFoundView = view.findViewById(R.id.result_not_found);
        // The retry button is looked up inside the not-found view, not the root layout.
        Button retrySearchButton = notFoundView.findViewById(R.id.retrySearchButton);
        retrySearchButton.setOnClickListener(new SearchSubmitListener(this));
        Button reportButton = view.findViewById(R.id.request_btn);
        reportButton.setOnClickListener(new ReportClickListener(this));

        // Created here with this fragment as its listener, but only attached to the RecyclerView
        // in onViewCreated.
        adapter = new PostListAdapter(requireContext(), this);

        return view;
    }

    @Override
    public void onDestroy() {
        viewModel.clearCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the load-more bar when the screen pauses; the null check covers a view that was
        // never inflated.
        if (loadMoreBar != null) loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_view);
        if (searchMenuItem != null) {
            // Expands the search action right away, so the search field is open without the user
            // tapping it.
            searchMenuItem.expandActionView();
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search field counts as leaving the screen: it triggers a back
                    // press, and returning false stops the item itself from collapsing.
                    requireActivity().onBackPressed();
                    return false;
                }
            });

            searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                String searchHint = getString(R.string.search);
                String moduleName = getString(R.string.title_muv);
                // Builds a hint such as "Search - <module title>" from two string resources.
                searchView.setQueryHint(String.format("%s - %s", searchHint, moduleName));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        try {
                            // The query is trimmed, so "  cats " searches for "cats", and an
                            // all-blank query becomes empty, which performSearch ignores; any
                            // exception is printed and swallowed.
                            performSearch(MuvSearchFragment.this, s.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (searchView != null) searchView.clearFocus();
                        // Clearing focus dismisses the input focus, and returning false lets the
                        // SearchView also run its default submit action.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Returning true on every keystroke means typing alone never starts a
                        // search.
                        return true;
                    }
                });
                searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

                // Replays a restored query with submit set to true, so it goes through
                // onQueryTextSubmit and performSearch once more.
                if (!TextUtils.isEmpty(searchQuery) && searchView != null) searchView.setQuery(searchQuery, true);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onViewStateRestored.
        outState.putString("search_query", searchQuery);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Saves the layout manager state so the scroll position can be restored with the
            // query.
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load the next page once the list is scrolled to the bottom and comes to rest
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isRefreshing = progressBar != null && progressBar.getVisibility() == View.VISIBLE;
                    boolean isLoadingMore = loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;

                    // Pages only when the list holds at least one full page: with 10 per page, 7
                    // items means the first page was short, so no more is requested. It also skips
                    // while either progress bar is visible, which prevents duplicate requests.
                    if (!isRefreshing && !isLoadingMore && recyclerView.getAdapter() != null && recyclerView.getAdapter()
                            .getItemCount() >= AppConfig.getApiWpMuvPerPage()) {
                        if (viewModel != null) {
                            if (NetworkUtils.isConnected(requireContext())) {
                                // Uses the query that performSearch stored on the view model, not
                                // the text currently in the field.
                                viewModel.loadMoreSearch(viewModel.query);
                            } else {
                                String message = getString(R.string.error_msg_not_network_connection);
                                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        SearchViewModel searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        viewModel = searchViewModel;
        int pageSize = AppConfig.getApiWpMuvPerPage();
        // A page size below 1 would break the paging config below, so it is rejected early.
        if (pageSize < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        // Build the paged search results from the local data source
        DataSource.Factory<Integer, TimingWindowE> dataSourceFactory = searchViewModel.repository.database.searchDao().getPagingSource();
        // With 10 per page this loads 30 items at first, then pages of 10, and fetches more when
        // within 5 items of the end.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(5).setInitialLoadSizeHint(pageSize * 3).build();
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // Pages are fetched on the view model's disk IO executor, off the main thread.
        Executor fetchExecutor = searchViewModel.appExecutors.diskIO;
        SearchBoundaryCallback boundaryCallback = new SearchBoundaryCallback(searchViewModel);
        LiveData<PagedList<TimingWindowE>> pagedListSource = new LivePagedListBuilder<>(dataSourceFactory, config)
                .setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build();
        // Each view creation builds a new LiveData; removing the old one stops a previous view's
        // list from still feeding the mediator.
        if (addedPagedListSource != null) searchViewModel.pagedList.removeSource(addedPagedListSource);
        // Every new PagedList from this source is forwarded into the mediator with setValue.
        searchViewModel.pagedList.addSource(pagedListSource, searchViewModel.pagedList::setValue);
        addedPagedListSource = pagedListSource;

        // Observe the PagedList from the ViewModel
        viewModel.pagedList.observe(getViewLifecycleOwner(), new HeaderInsertObserver(this));
        // Observe refresh and load more work statuses
        viewModel.workManager.pruneWork();
        // The tag matches the one performSearch adds to its refresh request.
        viewModel.workManager.getWorkInfosByTagLiveData("muv_post_search_refresh_work").observe(getViewLifecycleOwner(),
                new SearchEmptyStateObserver(this));
        viewModel.workManager.getWorkInfosByTagLiveData("muv_post_search_load_more_work").observe(getViewLifecycleOwner(),
                new ProgressVisibilityObserver(this));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to an empty query when the key is missing.
            searchQuery = savedInstanceState.getString("search_query", "");
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                // Restores the scroll position saved in onSaveInstanceState.
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    /**
     * Static entry point shared by the query listener and callers holding the fragment; an empty
     * query does nothing at all.
     */
    public static void performSearch(MuvSearchFragment fragment, String query) {
        if (!TextUtils.isEmpty(query)) {
            fragment.searchQuery = query;
            // A new search restarts paging from page 1.
            PrefsStore.setMuvPageNumberSearch(fragment.requireContext(), 1);
            fragment.notFoundView.setVisibility(View.GONE);
            // The old results' cache is cleared before the new query's work is queued.
            fragment.viewModel.clearCache();
            SearchViewModel viewModel = fragment.viewModel;
            viewModel.query = query;
            Context applicationContext = viewModel.getApplication().getApplicationContext();
            HashMap<String, Object> inputData = DataUtils.mapOf("search_query", query);
            // The input data carries the query plus is_load_more set to false for this request.
            Data data = DataUtils.buildData(inputData, "is_load_more", Boolean.FALSE, inputData);

            // One-time refresh work carrying the query as input
            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(MuvPostSearchWorker.class);
            request.setInputData(data);
            request.addTag("muv_post_search_refresh_work");
            OneTimeWorkRequest refreshRequest = request.build();

            // Unique work with REPLACE means a new search cancels a refresh still queued or
            // running for an earlier query, so only the latest query's refresh runs.
            WorkManager.getInstance(applicationContext).beginUniqueWork("name_muv_post_search_refresh_work", ExistingWorkPolicy.REPLACE, refreshRequest).enqueue();

            // The query is saved to search history only after its work has been queued.
            SearchHistoryUtils.saveSearchQuery(fragment.requireContext(), query);
        }
    }

    /**
     * Copies a post into a fixed-key argument bundle for the next screen.
     */
    public final Bundle postToBundle(TimingWindowE post) {
        Bundle arguments = new Bundle();
        arguments.putInt("post_id", post.postId);
        arguments.putString("title", post.title);
        arguments.putString("date", post.date);
        arguments.putLong("date_millis", post.dateMillis);
        arguments.putString("content", post.content);
        arguments.putString("format", post.format);
        arguments.putString("posta", post.posta);
        arguments.putString("thumb", post.thumb);
        arguments.putString("thumbFull", post.thumbFull);
        arguments.putString("videoUrl", post.videoUrl);
        arguments.putString("x_stream_data", post.streamData);
        arguments.putString("b_url", post.url);
        arguments.putString("b_categories", post.categories);
        arguments.putString("b_tags", post.tags);
        // The integer flags become booleans: 1 is true and any other value is false.
        arguments.putBoolean("is_web", post.isWeb == 1);
        arguments.putBoolean("is_iframe", post.isIFrame == 1);
        return arguments;
    }

}
