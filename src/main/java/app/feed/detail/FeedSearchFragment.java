/*
 * Searches feed entries: a submitted query starts a uniquely named WorkManager job, and the
 * results are paged out of the local search result table into a list. performSearch cancels the
 * view model's current search, replaces any queued job of the same name and records the query in
 * search history. onViewCreated feeds a paged list over the search result DAO into the view
 * model's MediatorLiveData and observes both it and the job's WorkInfo by tag. onDestroyView
 * removes that paged source again. The query outlives recreation through the saved instance state.
 */
package app.feed.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.data.model.entity.TimedStat;
import app.feed.adapter.EntryAdapter;
import app.feed.search.FeedSearchViewModel;
import app.search.SearchHistoryUtils;

import com.garnetec.app.R;
import com.garnetec.app.service.feed.FeedSearchWorker;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public class FeedSearchFragment extends Fragment implements EntryAdapter.EntryClickListener {
  public static final String TAG = FeedSearchFragment.class.getSimpleName();

  public RecyclerEmptyErrorView emptyErrorView;
  public ProgressBar progressBar;
  public SearchView searchView;
  public FeedSearchViewModel viewModel;
  public String query;
  public EntryAdapter adapter;
  /**
   * The paged list currently added as a source of viewModel.searchResults, kept so onDestroyView
   * removes exactly that one; null when none is attached.
   */
  private LiveData pagedListSource;

  /**
   * Called from the search view's submit handler; viewModel must already be set by onViewCreated.
   * Null or empty queries are ignored and leave the stored query unchanged.
   */
  public static void performSearch(FeedSearchFragment fragment, String query) {
    Objects.requireNonNull(fragment);
    if (!TextUtils.isEmpty(query)) {
      fragment.query = query;
      // Stops whatever search the view model has running before the new job is queued.
      fragment.viewModel.cancelSearch();
      Context applicationContext = fragment.viewModel.application.getApplicationContext();
      HashMap<String, Object> map = new HashMap<>();
      map.put("search_query", query);
      Data inputData = new Data.Builder().putAll(map).build();
      Data.toByteArrayInternal(inputData);
      OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FeedSearchWorker.class);
      builder.setInputData(inputData);
      // This tag is the one onViewCreated observes with getWorkInfosByTagLiveData, so both places
      // must change together.
      builder.addTag("tag_x_feed_search_work");
      OneTimeWorkRequest request = builder.build();
      // REPLACE under one fixed unique name keeps at most one search job queued: submitting again
      // cancels the pending one and runs the new request.
      WorkManager.getInstance(applicationContext).beginUniqueWork("feed_x_search_work_name", ExistingWorkPolicy.REPLACE, request).enqueue();
      SearchHistoryUtils.saveSearchQuery(fragment.requireContext(), query);
    }
  }

  // Plain text of the given HTML, cut to a short preview
  public final String summarize(String text) {
    // Null or empty input skips parsing and returns an empty string.
    boolean empty = TextUtils.isEmpty(text);
    String summary = "";
    if (!empty) {
      try {
        // Only the first 2048 characters are parsed, which bounds the parsing work for long HTML;
        // if parsing throws, an empty summary is returned.
        String source = text.length() > 2048 ? text.substring(0, 2048) : text;
        Parser parser = Parser.htmlParser();
        summary = Jsoup.parse(source, "", parser).text();
      } catch (Exception ignored) {
        return summary;
      }
      try {
        // Example: 200 characters of plain text become the first 156 characters plus an ellipsis,
        // 157 characters in all; 156 or fewer stay as they are.
        if (summary.length() > 156) {
          summary = summary.substring(0, 156) + "…";
        }
      } catch (Exception ignored) {
      }
    }
    return summary;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, the two options menu callbacks below are never called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search_view, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_entry_search, container, false);
    if (savedInstanceState != null) {
      // The restored query is put back into the search view and resubmitted in
      // onPrepareOptionsMenu.
      query = savedInstanceState.getString("search_query", "");
    }
    emptyErrorView = root.findViewById(R.id.recycler_view_list);
    progressBar = root.findViewById(R.id.progressBar);
    adapter = new EntryAdapter(requireContext(), R.layout.list_item_entry, this);
    emptyErrorView.setLayoutManager(new LinearLayoutManager(requireContext()));
    emptyErrorView.setItemAnimator(new DefaultItemAnimator());
    emptyErrorView.setAdapter(adapter);
    return root;
  }

  @Override public void onDestroyView() {
    // Pairs with addSource in onViewCreated; without removing it, each recreated view would leave
    // another paged list feeding the same view model LiveData.
    if (pagedListSource != null) {
      viewModel.searchResults.removeSource(pagedListSource);
      pagedListSource = null;
    }
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    // The running search is cancelled only when the fragment itself is destroyed, not when just
    // its view is torn down.
    viewModel.cancelSearch();
    super.onDestroy();
  }

  @Override public void onPrepareOptionsMenu(@NotNull Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.action_search_view);
    if (searchItem != null) {
      // The search field opens expanded. Collapsing it is treated as leaving the screen through a
      // back press, and returning false refuses the collapse itself.
      searchItem.expandActionView();
      searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
        @Override public boolean onMenuItemActionExpand(MenuItem item) {
          return true;
        }

        @Override public boolean onMenuItemActionCollapse(MenuItem item) {
          requireActivity().onBackPressed();
          return false;
        }
      });
      searchView = (SearchView) searchItem.getActionView();
      if (searchView != null) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override public boolean onQueryTextSubmit(String query) {
            try {
              // Errors while starting the search are swallowed. Focus is cleared either way, and
              // returning false leaves the SearchView's own submit handling in place.
              performSearch(FeedSearchFragment.this, query.trim());
            } catch (Exception ignored) {
            }
            if (searchView != null) {
              searchView.clearFocus();
            }
            return false;
          }

          @Override public boolean onQueryTextChange(String newText) {
            // Returning true marks each text change as handled, so typing alone never starts a
            // search.
            return true;
          }
        });
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        // Resubmitting the restored query runs the search again after recreation.
        if (!TextUtils.isEmpty(query) && searchView != null) {
          searchView.setQuery(query, true);
        }
      }
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("search_query", query);
  }

  @Override public void onViewCreated(View root, Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    viewModel = new ViewModelProvider(this).get(FeedSearchViewModel.class);
    DataSource.Factory<Integer, TimedStat> factory = this.viewModel.repository.database.searchResultDao().pagedEntries();
    // Pages hold 20 items with 20 prefetched ahead, and the first load asks for 60 with
    // placeholders on. A maximum size of Integer.MAX_VALUE means loaded pages are never dropped.
    PagedList.Config hint = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20)
        .setEnablePlaceholders(true)
        .setInitialLoadSizeHint(60)
        .setMaxSize(Integer.MAX_VALUE).build();
    // Guards the builder below, which needs a factory from the DAO.
    if (factory == null) {
      throw new IllegalArgumentException("DataSource.Factory must be provided");
    }
    // Pages are read from the database on the view model's disk executor.
    Executor backgroundExecutor = viewModel.executors.diskIO;
    Executor mainExecutor = ArchTaskExecutor.getMainThreadExecutor();
    LiveData pagedList = new LivePagedListBuilder(factory, hint).setFetchExecutor(backgroundExecutor).build();
    MediatorLiveData pagedLiveData = this.viewModel.searchResults;
    // Each new PagedList is copied into the view model's MediatorLiveData, which the observer
    // below watches for this view's lifetime.
    pagedLiveData.addSource(pagedList, (Observer<PagedList>) pagedLiveData::setValue);
    pagedListSource = pagedList;
    this.viewModel.searchResults.observe(getViewLifecycleOwner(), new SearchResultsObserver(this));
    // Uses the same tag that performSearch puts on the job, so the job's state drives the UI
    // through SearchWorkObserver.
    this.viewModel.workManager.getWorkInfosByTagLiveData("tag_x_feed_search_work").observe(getViewLifecycleOwner(), new SearchWorkObserver(this));
  }
}
