/*
 * Runs a video post search from a field in the options menu and shows the results as a paged list.
 * A submitted query goes through performSearch, which stores it, resets the search page preference
 * and enqueues a tagged search worker. Results are read from a local DAO through a
 * LivePagedListBuilder whose LiveData feeds the view model's MediatorLiveData. Scrolling to the
 * bottom at rest asks for another page, with the two progress bars' visibility as busy flags.
 * Observers of the list and of both work tags are bound to the view lifecycle, and the query and
 * scroll position survive recreation.
 */
package app.post.ui;

import androidx.paging.PagedList;
import androidx.paging.DataSource;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.LivePagedListBuilder;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.R;
import com.garnetec.app.service.wordpress.video.VideoPostSearchWorker;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import app.share.ui.BaseStreamFragment;
import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketE;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.search.SearchHistoryUtils;
import app.ui.wordpress.video.list.SecondaryVideoPostAdapter;
import app.util.DataUtils;
import app.video.viewmodel.SearchBoundaryCallback;
import app.video.viewmodel.VideoSearchViewModel;

/**
 * Acts as the SecondaryVideoPostAdapter listener, so the adapter created in onCreateView calls
 * back into this fragment.
 */
public class VideoSearchFragment extends BaseStreamFragment implements SecondaryVideoPostAdapter.SecondaryVideoPostListener {

    /**
     * Assigned in onViewCreated and read by performSearch and the scroll listener; its query field
     * holds the text used for load-more.
     */
    public VideoSearchViewModel viewModel;
    public ProgressBar progressBar, loadMoreBar;
    public SecondaryVideoPostAdapter adapter;
    public SearchView searchView;
    public RecyclerEmptyErrorView recyclerView;
    public View notFoundView;
    /**
     * The last submitted non-empty query, carried across recreation through the instance-state
     * bundle.
     */
    public String searchQuery;
    /**
     * The paged-list LiveData built for the current view; it is detached and cleared in
     * onDestroyView.
     */
    private LiveData pagedListSource;

    public VideoSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called, since the search
        // field lives in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_post_search, container, false);
        recyclerView = rootView.findViewById(R.id.rvVideoList);
        // progress marks a running search and loadMoreBar a running load-more; the scroll listener
        // reads both.
        progressBar = rootView.findViewById(R.id.progress);
        loadMoreBar = rootView.findViewById(R.id.loadMoreBar);

        //notFound
        notFoundView = rootView.findViewById(R.id.result_not_found);
        Button retryButton = notFoundView.findViewById(R.id.retrySearchButton);
        // Retry reruns the last submitted query and does nothing when none has been stored.
        retryButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(searchQuery)) performSearch(this, searchQuery);
        });

        //adapter
        adapter = new SecondaryVideoPostAdapter(requireContext(), this);
        // The adapter is built here but attached to the list in onViewCreated.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The view model outlives the view, and each onViewCreated adds a new builder source to
        // its mediator. Removing this view's source keeps an old builder from feeding the mediator
        // alongside the new one.
        if (viewModel != null && pagedListSource != null) viewModel.pagedList.removeSource(pagedListSource);
        pagedListSource = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Calls the same view-model method that performSearch calls before each query, here when
        // the fragment itself, not just its view, is destroyed.
        viewModel.refreshSearch();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // After super, the load-more bar is hidden. The scroll listener treats its visibility as
        // the loading flag, so a bar left visible would block loads after resuming.
        super.onPause();
        //hide
        if (loadMoreBar != null) loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_search_view);
        if (menuItem != null) {
            //open
            menuItem.expandActionView();
            // Returning false from the collapse callback stops the collapse and sends a back press
            // instead, so closing the field leaves the screen.
            menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    requireActivity().onBackPressed();
                    return false;
                }
            });

            //actionView
            searchView = (SearchView) menuItem.getActionView();
            //search
            if (searchView != null) {
                String strSearch = getString(R.string.search);
                String strPost = getString(R.string.title_video);
                // With two resources for search and video, the hint reads as the search text, a
                // dash, then the video text.
                String queryHint = String.format("%s - %s", strSearch, strPost);
                searchView.setQueryHint(queryHint);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Exceptions thrown while starting the search are printed and swallowed,
                        // so the focus is still cleared below.
                        try {
                            // Trimming means " cats " searches for "cats", and an all-space query
                            // becomes empty, which performSearch ignores.
                            performSearch(VideoSearchFragment.this, query.trim());
                        } catch (Exception pe) {
                            pe.printStackTrace();
                        }
                        if (searchView != null) searchView.clearFocus();
                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing alone starts no search; only submission does.
                        return true;
                    }
                });
                //focus
                searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        // When the field gains focus, the results scroll back to the first row.
                        if (recyclerView != null) recyclerView.scrollToPosition(0);
                    }
                });
                if (!TextUtils.isEmpty(searchQuery)) {
                    // Passing true submits the restored query, which runs onQueryTextSubmit and so
                    // performSearch again after recreation.
                    if (searchView != null) searchView.setQuery(searchQuery, true);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query is stored so that onViewStateRestored can put it back after recreation.
        outState.putString("search_query", searchQuery);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //recycler view
        final SecondaryVideoPostAdapter adapter = this.adapter;
        // The layout manager is set here, before onViewStateRestored restores its saved state.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //endless loading
                boolean isBottom = !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE;
                // Bottom means the list cannot scroll further down and has come to rest. The two
                // bars' visibility serves as busy flags, so no new request starts while a search
                // or load-more shows progress.
                boolean isSearching = progressBar != null && progressBar.getVisibility() == View.VISIBLE;
                boolean isLoadingMore = loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;

                if (isBottom && !isSearching && !isLoadingMore) {
                    // More pages are requested only once the list holds at least one full page:
                    // with 10 posts per page, 7 rows stop here, while 10 or more go on. viewModel
                    // is null-checked because it is assigned after this listener is added.
                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() >= AppConfig.getApiWpPerPage() && viewModel != null) {
                        //no network handling
                        boolean hasConnection = NetworkUtils.isConnected(requireContext());
                        // Load-more reuses the query that performSearch stored on the view model.
                        if (hasConnection) viewModel.enqueueSearchLoadMore(viewModel.query);
                        else {
                            String strNoConnection = getString(R.string.error_msg_not_network_connection);
                            // Without a connection, a short toast is shown instead and nothing is
                            // enqueued.
                            Toast.makeText(requireContext(), strNoConnection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        //paged search results
        viewModel = new ViewModelProvider(this).get(VideoSearchViewModel.class);
        int pageSize = AppConfig.getApiWpPerPage();
        // A page size below 1 stops setup with an exception before any paging object is built.
        if (pageSize < 1) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        DataSource.Factory<Integer, TimingBucketE> dataSourceFactory = viewModel.repository.database.getBucketEDao().getPosts();
        // The fourth argument scales with the page size, for example 30 for 10 posts per page; the
        // other values are fixed.
        PagedList.Config config = DataUtils.pagedConfig(pageSize, 5, true, pageSize * 3, Integer.MAX_VALUE);
        // A null factory stops setup here with an exception rather than building a list without a
        // source.
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // Pages are read on the view model's disk executor, off the main thread.
        Executor fetchExecutor = viewModel.appExecutors.diskIO;
        // The paging library calls the boundary callback when loaded data reaches the end of what
        // the local table holds; the callback is given the view model.
        SearchBoundaryCallback boundaryCallback = new SearchBoundaryCallback(viewModel);
        // The built LiveData is kept in a field so that onDestroyView can detach exactly this
        // source.
        pagedListSource = new LivePagedListBuilder<>(dataSourceFactory, config).setFetchExecutor(fetchExecutor).setBoundaryCallback(boundaryCallback).build();
        MediatorLiveData pagedList = viewModel.pagedList;
        // Each PagedList the builder emits is posted into the view model's mediator, which pulls
        // from this source only while it has an active observer.
        pagedList.addSource(pagedListSource, (Observer<PagedList>) pagedList::postValue);

        // Observed with the view lifecycle, so the adapter stops receiving lists once the view is
        // destroyed.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new SearchPagedListObserver(this));

        //refresh work
        viewModel.workManager.pruneWork();
        // This tag is the one set on the request in performSearch; the load-more tag is observed
        // in the same way below.
        viewModel.workManager.getWorkInfosByTagLiveData("post_search_refresh_work").observe(getViewLifecycleOwner(), new SearchRefreshObserver(this));

        //load more work
        viewModel.workManager.getWorkInfosByTagLiveData("post_search_load_more_work").observe(getViewLifecycleOwner(), new SearchLoadMoreObserver(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key gives an empty query, which the retry button and the menu setup treat
            // as no search.
            searchQuery = savedInstanceState.getString("search_query", "");
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable parcelable = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }
    }

    //region ::Search

    public static void performSearch(VideoSearchFragment fragment, String query) {
        //validate
        boolean hasText = !TextUtils.isEmpty(query);
        // A null or empty query does nothing. Otherwise the query is stored, the search page
        // number preference is reset to 1, and the not-found view is hidden before new work
        // starts.
        if (hasText) {
            fragment.searchQuery = query;//keep for screen rotation
            PrefsStore.setVideoPageNumberSearch(fragment.requireContext(), 1);
            fragment.notFoundView.setVisibility(View.GONE);

            // The view model's search is refreshed before the new query is written into it.
            fragment.viewModel.refreshSearch();

            //search
            VideoSearchViewModel viewModel = fragment.viewModel;
            // The scroll listener passes this field to enqueueSearchLoadMore, so later pages
            // follow this query.
            viewModel.query = query;
            Context context = viewModel.getApplication().getApplicationContext();
            HashMap map = DataUtils.mapOf("search_query", query);
            // The worker input gets the query under search_query, with is_load_more set to false.
            Data inputData = DataUtils.buildData(map, "is_load_more", Boolean.FALSE, map);
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(VideoPostSearchWorker.class);
            requestBuilder.setInputData(inputData);
            // This tag matches the refresh observer registered in onViewCreated.
            requestBuilder.addTag("post_search_refresh_work");
            OneTimeWorkRequest workRequest = requestBuilder.build();
            // A fixed unique name makes WorkManager track each search refresh under one unique
            // work chain.
            DataUtils.enqueueUniqueWork(context, "name_post_search_refresh_work", 1, workRequest);

            //save search history
            SearchHistoryUtils.saveSearchQuery(fragment.requireContext(), query);
        }
    }
    //endregion

    //region ::Bundle

    public final Bundle toBundle(TimingBucketE post) {
        // Fields are written under fixed keys shared with whoever reads this bundle.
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

        //extras
        bundle.putBoolean("is_web", post.isWeb == 1);
        // A flag is true only when the int equals 1: isWeb 1 gives true, while 0 or 2 gives false;
        // is_iframe is handled the same way.
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        return bundle;
    }

    //endregion

}// end of class
