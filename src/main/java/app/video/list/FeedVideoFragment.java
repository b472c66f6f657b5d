package app.video.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.app.R;

import app.ui.youtube.list.FeedVideoAdapter;
import app.video.viewmodel.YoutubeSearchViewModel;

/**
 * The YouTube search screen: a search box in the toolbar and the paged list of the videos found.
 */
public class FeedVideoFragment extends Fragment implements FeedVideoAdapter.FeedVideoHost {
    public static final String TAG = FeedVideoFragment.class.getSimpleName();

    public YoutubeSearchViewModel viewModel;
    public FeedVideoAdapter adapter;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public ProgressBar progressBar, loadMoreBar;
    public String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("search_query");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_youtube_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_post_search, container, false);
        recyclerView = view.findViewById(R.id.rvVideoList);
        progressBar = view.findViewById(R.id.progress);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);
        adapter = new FeedVideoAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(YoutubeSearchViewModel.class);
        viewModel.videos.observe(getViewLifecycleOwner(), new SearchResultsObserver(this));
        viewModel.workManager.getWorkInfosByTagLiveData("tag_youtube_search_work")
                .observe(getViewLifecycleOwner(), new SearchProgressObserver(this));
        viewModel.workManager.getWorkInfosByTagLiveData("tag_youtube_search_load_more_work")
                .observe(getViewLifecycleOwner(), new SearchLoadMoreObserver(this));
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search_view);
        if (item != null) {
            item.expandActionView();
            // Closing the search box leaves the screen.
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    requireActivity().finish();
                    return false;
                }
            });
            searchView = (SearchView) item.getActionView();
            if (searchView != null) {
                searchView.setQueryHint(getString(R.string.search));
                searchView.setQuery(query, false);
                searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String text) {
                        query = text.trim();
                        if (!query.isEmpty()) {
                            recyclerView.scrollToPosition(0);
                            viewModel.search(query);
                        }
                        searchView.clearFocus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String text) {
                        return true;
                    }
                });
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_query", query);
    }
}
