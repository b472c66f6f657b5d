/*
 * Search screen that shows matching posts in a paged grid read from the local searched-post table.
 * A submitted query goes through performSearch, which clears old results, resets the page number
 * and enqueues a unique MubPostSearchWorker. onViewCreated builds the Paging list with a boundary
 * callback and adds a scroll listener, and both can ask the view model for more results. Work
 * state for the fresh-search tag and the load-more tag is observed to drive the progress views.
 * The query and the scroll position survive recreation through the saved-instance bundle.
 */
package app.feed.ui;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.mub.MubPostSearchWorker;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.core.AppConfig;
import app.model.timing.sampling.TimingSampleE;
import app.mub.adapter.SearchMubAdapter;
import app.mub.viewmodel.MubPostSearchViewModel;
import app.mub.viewmodel.SearchBoundaryCallback;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.search.SearchHistoryUtils;
import app.share.ui.BaseStreamFragment;
import app.util.DataUtils;

public class MubSearchFragment extends BaseStreamFragment implements SearchMubAdapter.SearchMubAdapterListener {

    /**
     * Created in onCreateView and attached to the recycler in onViewCreated. This fragment is the
     * adapter's listener.
     */
    public SearchMubAdapter adapter;
    /**
     * Assigned only in onViewCreated, so performSearch and the lifecycle methods that use it
     * depend on that having run.
     */
    public MubPostSearchViewModel viewModel;

    /**
     * The scroll listener reads the visibility of progressBar and loadMoreBar and does not request
     * a new page while either is visible.
     */
    public ProgressBar progressBar;
    public ProgressBar loadMoreBar;
    public View notFoundView;

    public AutoFitGridRecyclerView recyclerView;

    /**
     * Taken from the menu item's action view in onPrepareOptionsMenu and null before that.
     */
    public SearchView searchView;
    /**
     * Last submitted query. It is saved under "search_query" and replayed into the search view
     * when the menu is prepared.
     */
    public String searchQuery;

    /**
     * LiveData added as a source to the view model's mediator. It is kept so onDestroyView can
     * remove it, because the view-model-scoped mediator outlives the view and would otherwise gain
     * another source on every view recreation.
     */
    private LiveData<PagedList<TimingSampleE>> pagedListSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the menu callbacks below to run, and those callbacks set up the search
        // view.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mub_post_search, container, false);

        recyclerView = view.findViewById(R.id.rvMubList);
        progressBar = view.findViewById(R.id.progress);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);

        notFoundView = view.findViewById(R.id.result_not_found);
        Button retrySearchButton = notFoundView.findViewById(R.id.retrySearchButton);
        retrySearchButton.setOnClickListener(new SearchQueryClickListener(this));

        adapter = new SearchMubAdapter(requireContext(), this);

        return view;
    }

    @Override
    public void onDestroy() {
        // viewModel is only assigned in onViewCreated, so it is null if the view was never created.
        if (viewModel != null) {
            viewModel.clearSearchResults();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both must be set, and the source exists only once onViewCreated has run.
        if (viewModel != null && pagedListSource != null) {
            viewModel.pagedListLiveData.removeSource(pagedListSource);
            pagedListSource = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the bar on pause also means the scroll listener no longer treats a load-more as
        // running.
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search_view);
        if (searchItem != null) {
            // The search field is expanded every time the menu is prepared.
            searchItem.expandActionView();
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search field leaves the screen through back. Returning false
                    // stops the item from collapsing itself.
                    requireActivity().onBackPressed();
                    return false;
                }
            });
            searchView = ((SearchView) searchItem.getActionView());
            if (searchView != null) {
                String search = getString(R.string.search);
                String mubText = getString(R.string.title_mub);
                // The hint is the search label and the section title joined by " - ".
                searchView.setQueryHint(String.format("%s - %s", search, mubText));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(@NonNull String s) {
                        try {
                            // The query is trimmed first, so a blank submission becomes empty and
                            // performSearch ignores it. Errors are printed, not rethrown.
                            performSearch(MubSearchFragment.this, s.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (searchView != null) {
                            searchView.clearFocus();
                        }
                        // Returning false lets the SearchView also run its default submit
                        // handling.
                        return false;
                    }
                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Typing alone does nothing, and a search starts only on submit.
                        return true;
                    }
                });

                searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

                // Submitting a restored query with submit=true runs performSearch again, which
                // clears the results and fetches them anew.
                if (!TextUtils.isEmpty(searchQuery)) {
                    if (searchView != null) {
                        searchView.setQuery(searchQuery, true);
                    }
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query is stored even when null, and onViewStateRestored reads it back with "" as the
        // default.
        outState.putString("search_query", searchQuery);
        // The layout manager's saved state carries the scroll position.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", recyclerViewState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SearchMubAdapter postAdapter = this.adapter;

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(postAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                boolean isLoading = progressBar != null
                        && progressBar.getVisibility() == View.VISIBLE;
                boolean isLoadMore = loadMoreBar != null
                        && loadMoreBar.getVisibility() == View.VISIBLE;
                // Load the next page once the list is scrolled to the bottom and nothing is loading
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !isLoading && !isLoadMore) {
                    // Load-more runs only when at least a full page is listed. For example, with a
                    // page size of 10 a list of 7 items never triggers it.
                    if (recyclerView.getAdapter() != null
                            && recyclerView.getAdapter().getItemCount() >= AppConfig.getApiWpMubPerPage()) {
                        if (viewModel != null) {
                            if (NetworkUtils.isConnected(requireContext())) {
                                // Uses the query the view model stored in performSearch, not the
                                // text currently in the search field.
                                viewModel.enqueueLoadMoreWork(viewModel.searchQuery);
                            } else {
                                String error = getString(R.string.error_msg_not_network_connection);
                                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        this.viewModel = viewModelProvider.get(MubPostSearchViewModel.class);
        Objects.requireNonNull(this.viewModel);

        // Page size comes from config and must be at least 1. It also sets the first load, so 10
        // per page loads 30 items initially, and prefetching starts 5 items before the end.
        int pageSize = AppConfig.getApiWpMubPerPage();
        if (pageSize < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        // Rows come from the searched-post DAO, so the grid follows the contents of that table.
        DataSource.Factory<Integer, TimingSampleE> sourceFactory = this.viewModel
                .repository.database.searchedPostDao().allPosts();
        PagedList.Config pagedListConfig = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(5)
                .setEnablePlaceholders(true).setInitialLoadSizeHint(pageSize * 3).build();
        if (sourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // Pages are read on the view model's disk executor, and the boundary callback is told when
        // the local rows run out.
        LiveData<PagedList<TimingSampleE>> pagedListLiveData = new LivePagedListBuilder<>(sourceFactory, pagedListConfig)
                .setFetchExecutor(this.viewModel.executors.diskIO)
                .setBoundaryCallback(new SearchBoundaryCallback(this.viewModel)).build();
        MediatorLiveData<PagedList<TimingSampleE>> pagedListLiveData2 = this.viewModel.pagedListLiveData;
        // The built list is forwarded into the view model's mediator with postValue, and the
        // observer below receives it from there.
        pagedListLiveData2.addSource(pagedListLiveData, pagedListLiveData2::postValue);
        this.pagedListSource = pagedListLiveData;

        // Observed with the view lifecycle so updates stop when the view is destroyed.
        this.viewModel.pagedListLiveData.observe(getViewLifecycleOwner(), new GridResultObserver(this));

        // pruneWork clears finished work records before the tag observers attach.
        this.viewModel.workManager.pruneWork();
        // Each work tag gets its own observer, one for the fresh-search tag and one for the
        // load-more tag.
        this.viewModel.workManager.getWorkInfosByTagLiveData("mub_post_search_refresh_work")
                .observe(getViewLifecycleOwner(), new GridStateObserver(this));

        this.viewModel.workManager.getWorkInfosByTagLiveData("mub_post_search_load_more_work")
                .observe(getViewLifecycleOwner(), new ProgressObserver(this));
    }

    /**
     * Copies the post's fields into a Bundle under fixed keys. The int flags isWeb and isIFrame
     * become true only when equal to 1, so a value of 2 gives false.
     */
    public final Bundle createPostBundle(@NonNull TimingSampleE post) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", post.postId);
        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.posta);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.streamData);
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        return bundle;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing or null query comes back as "", which onPrepareOptionsMenu treats as no
            // query.
            String query = savedInstanceState.getString("search_query", "");
            searchQuery = query;
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                // Applied only when a layout manager is present, and a null saved state is passed
                // through as is.
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    /**
     * Starts a fresh search. A null or empty query returns at once without changing anything.
     */
    public static void performSearch(MubSearchFragment fragment, String query) {
        Objects.requireNonNull(fragment);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        fragment.searchQuery = query;
        // Paging restarts at page 1, and the old results are cleared before the worker is
        // enqueued.
        PrefsStore.setMubPageNumberSearch(fragment.requireContext(), 1);
        fragment.notFoundView.setVisibility(View.GONE);
        fragment.viewModel.clearSearchResults();

        // Enqueue a unique fresh search (not a load-more) for the query
        MubPostSearchViewModel viewModel = fragment.viewModel;
        // The view model keeps the query so later load-more requests reuse it.
        viewModel.searchQuery = query;
        Context applicationContext = viewModel.getApplication().getApplicationContext();
        // Worker input holds the query plus is_load_more set to false.
        HashMap map = DataUtils.mapOf("search_query", query);
        Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MubPostSearchWorker.class);
        requestBuilder.setInputData(inputData);
        requestBuilder.addTag("mub_post_search_refresh_work");
        OneTimeWorkRequest request = requestBuilder.build();
        // REPLACE under one unique name cancels any unfinished earlier search, so only the newest
        // query's worker keeps running.
        WorkManager.getInstance(applicationContext).beginUniqueWork("name_mub_post_search_refresh_work", ExistingWorkPolicy.REPLACE, request).enqueue();

        // Each non-empty query that gets this far is passed to search history.
        SearchHistoryUtils.saveSearchQuery(fragment.requireContext(), query);
    }
}
