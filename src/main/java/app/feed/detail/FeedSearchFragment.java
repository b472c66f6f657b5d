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
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.model.entity.TimedStat;
import app.feed.adapter.EntryAdapter;
import app.feed.search.FeedSearchViewModel;
import app.search.SearchHistoryUtils;

import com.garnetec.app.R;
import com.garnetec.app.service.feed.FeedSearchWorker;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class FeedSearchFragment extends Fragment implements EntryAdapter.EntryClickListener {
  public static final String TAG = FeedSearchFragment.class.getSimpleName();

  public RecyclerEmptyErrorView emptyErrorView;
  public ProgressBar progressBar;
  public SearchView searchView;
  public FeedSearchViewModel viewModel;
  public String query;
  public EntryAdapter adapter;

  /**
   * Ignores empty queries. Any search still running is cancelled before new work is enqueued under
   * a fixed work name.
   */
  public static void performSearch(FeedSearchFragment fragment, String query) {
    Objects.requireNonNull(fragment);
    if (!TextUtils.isEmpty(query)) {
      fragment.query = query;
      fragment.viewModel.cancelSearch();
      Context applicationContext = fragment.viewModel.application.getApplicationContext();
      HashMap<String, Object> map = new HashMap<>();
      map.put("search_query", query);
      b.i0.e_2 inputData = new b.i0.e_2(map);
      b.i0.e_2.e(inputData);
      b.i0.t.a_2 builder = new b.i0.m.a_2(FeedSearchWorker.class);
      builder.b_4.g = inputData;
      // This tag must match the one observed in onViewCreated, or progress updates are never seen.
      builder.c.add("tag_x_feed_search_work");
      b.i0.m request = (b.i0.m) builder.b();
      b.i0.w.l.f(applicationContext).a("feed_x_search_work_name", 1, request).a();
      // The query is added to search history only after the work has been enqueued.
      SearchHistoryUtils.saveSearchQuery(fragment.requireContext(), query);
    }
  }

  // Plain text of the given HTML, cut to a short preview
  public final String summarize(String text) {
    boolean empty = TextUtils.isEmpty(text);
    String summary = "";
    if (!empty) {
      try {
        // Parsing is limited to the first 2048 characters of the input.
        String source = text.length() > 2048 ? text.substring(0, 2048) : text;
        i.a.i.g_2 parser = i.a.i.g_2.a();
        summary = parser.a.d(new StringReader(source), "", parser).q0();
      } catch (Exception ignored) {
        // A parse failure yields an empty summary.
        return summary;
      }
      try {
        // Long text is cut to 156 characters plus "…", so a summary is at most 157 characters.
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
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_search_view, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_entry_search, container, false);
    if (savedInstanceState != null) {
      // Same key as onSaveInstanceState, so a restored query survives recreation.
      query = savedInstanceState.getString("search_query", "");
    }
    emptyErrorView = root.findViewById(R.id.recycler_view_list);
    progressBar = root.findViewById(com.smaato.sdk.R.id.progressBar);
    adapter = new EntryAdapter(requireContext(), R.layout.list_item_entry, this);
    emptyErrorView.setLayoutManager(new LinearLayoutManager(requireContext()));
    emptyErrorView.setItemAnimator(new b.z.b.n());
    emptyErrorView.setAdapter(adapter);
    return root;
  }

  @Override public void onDestroy() {
    // Stops pending search work when the fragment goes away.
    viewModel.cancelSearch();
    super.onDestroy();
  }

  @Override public void onPrepareOptionsMenu(@NotNull Menu menu) {
    MenuItem searchItem = menu.findItem(R.id.action_search_view);
    if (searchItem != null) {
      // The search field opens expanded. Collapsing it acts as back navigation.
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
              // The query is trimmed before searching. An exception from the search is dropped,
              // and focus is still cleared.
              performSearch(FeedSearchFragment.this, query.trim());
            } catch (Exception ignored) {
            }
            if (searchView != null) {
              searchView.clearFocus();
            }
            return false;
          }

          @Override public boolean onQueryTextChange(String newText) {
            return true;
          }
        });
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

        if (!TextUtils.isEmpty(query) && searchView != null) {
          // Passing true re-submits the restored query, which runs the search again through
          // onQueryTextSubmit.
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
    viewModel = new b.r.b0(this).a(FeedSearchViewModel.class);
    b.w.e_2.a_2<Integer, TimedStat> factory = this.viewModel.repository.database.timedStatDao().getPagedStats();
    b.w.h_2.e_2 hint = new b.w.h_2.e_2(20, 20,
        true,
        60,
        Integer.MAX_VALUE);
    // A paged list cannot be built without a source factory.
    if (factory == null) {
      throw new IllegalArgumentException("DataSource.Factory must be provided");
    }
    Executor backgroundExecutor = viewModel.executors.diskIO;
    Executor mainExecutor = b.c.a.a.a_2.b_4;
    LiveData pagedList = new b.w.f_2(backgroundExecutor, null, factory, hint, mainExecutor, backgroundExecutor, null).b_4;
    b.r.p pagedLiveData = this.viewModel.g;
    pagedLiveData.l(pagedList, (b.r.s<b.w.h_2>) pagedLiveData::i);
    this.viewModel.g.e(getViewLifecycleOwner(), new SearchResultsObserver(this));
    // Observes work by the same tag that performSearch attaches to its request.
    this.viewModel.workManager.d("tag_x_feed_search_work").e(getViewLifecycleOwner(), new SearchWorkObserver(this));
  }
}
