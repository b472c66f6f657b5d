/*
 * Shows one module's posts as a paged grid read from a local database, with pull-to-refresh,
 * load-more at the bottom and an options menu. onCreate keeps the fragment arguments, onCreateView
 * binds the views and adapter, and onViewCreated feeds a database-backed paged list into the view
 * model's pagedList and observes it together with the module's refresh and load-more work. reload,
 * used by swipe, menu refresh and the retry button, resets paging and clears the module's stored
 * posts before refreshing. openPostDetail picks a detail screen from the post's format and flags.
 */
package app.muv.posts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostListSearchActivity;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import java.util.Locale;

import app.core.AppConfig;
import app.model.timing.window.TimingWindowA;
import app.core.main.ui.adapters.recycler.muv.ListAdapter;
import app.share.ui.BaseStreamFragment;
import app.muv.viewmodel.ModuleDeleteTask;
import app.muv.viewmodel.SyncBoundaryCallback;
import app.muv.viewmodel.SyncViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;

/**
 * Also acts as the swipe layout's refresh listener and the adapter's retry listener. The view
 * model it holds is scoped to the fragment, so it outlives each view.
 */
public class MuvListFragment extends BaseStreamFragment implements
        SwipeRefreshLayout.OnRefreshListener, ListAdapter.RetryListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public AutoFitGridRecyclerView recyclerView;

    /**
     * A ProgressBar to display when user is loading more data
     * from our network
     */
    public ProgressBar loadMoreBar;

    @Nullable
    public View emptyView;

    @Nullable
    public View errorView;

    public ListAdapter adapter;
    public SyncViewModel pagedViewModel;

    /**
     * Bundle of a post waiting to be opened; PendingOpenTask passes it to openPostDetail, which
     * sets it back to null.
     */
    public Bundle pendingBundle = null;

    /**
     * Menu item held while an interstitial is shown instead of acting at once; handleMenuItem sets
     * it back to null after acting.
     */
    public MenuItem pendingMenuItem = null;

    /**
     * Fragment arguments, read for module_id; onViewCreated and the scroll listener rely on it,
     * and reload does nothing while it is null. Saved and restored under key_bundle.
     */
    public Bundle listArguments;

    /**
     * Registered in onResume and unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new HomePrefsListener(this);

    /**
     * Source added to the view model's paged list in onViewCreated and removed in onDestroyView.
     */
    private LiveData<PagedList<TimingWindowA>> pagedPosts;

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Without arguments listArguments keeps its current value, so reload returns early until
        // it is set.
        if (getArguments() != null) {
            listArguments = getArguments();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_muv_list, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_muv);
        recyclerView = rootView.findViewById(R.id.muv_list);

        loadMoreBar = rootView.findViewById(R.id.loadMoreBar);
        emptyView = rootView.findViewById(R.id.empty_view);
        errorView = rootView.findViewById(R.id.error_view);

        //to use retry button in error view
        Button mRetryBtn = rootView.findViewById(R.id.retry_btn);
        // The retry button calls reload, the same path as pull-to-refresh.
        mRetryBtn.setOnClickListener(new RetryClickListener3(this));

        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        // The layout may have no empty icon, so the drawable is only set when the view is found.
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireContext(),
                    R.drawable.ic_muv_outline_96dp));
        }

        // initialize swipe view
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getSwipeColor(requireContext(), true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireContext(),
                false));

        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is built here but attached to the RecyclerView in onViewCreated; passing
        // this registers the fragment as its RetryListener.
        adapter = new ListAdapter(requireContext(), this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onResume.
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);

        // The view model outlives the view, so the source added in onViewCreated is removed here;
        // otherwise the old LiveData would keep pushing into pagedList next to the one the next
        // view adds.
        if (pagedPosts != null && pagedViewModel != null) {
            pagedViewModel.pagedList.removeSource(pagedPosts);
            pagedPosts = null;
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_toggle_title) {
            Context context = requireContext();
            // The stored value is the opposite of the item's current checked state, written under
            // is_show_muv_title in the default shared preferences; the item's check mark is not
            // changed here.
            boolean showTitle = !item.isChecked();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_show_muv_title", showTitle).apply();
            return true;
        }

        if (item.getItemId() == R.id.menu_refresh) {
            reload();
            return true;
        }

        // Any other item is remembered. When an interstitial is ready it is shown and the item
        // stays pending; otherwise the item is handled at once. Either way the superclass result
        // is returned.
        pendingMenuItem = item;
        final MyMainActivity mainActivity = (MyMainActivity) requireActivity();
        final boolean shown = mainActivity.isInterstitialReady();
        if (shown) {
            mainActivity.showInterstitial();
        } else {
            handleMenuItem(pendingMenuItem);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The view may already be gone. The stop is posted to run on an animation frame at least
        // 250 ms later.
        if (swipeRefreshLayout != null) {
            Runnable runnable = new StopRefreshRunnable(this);
            swipeRefreshLayout.postOnAnimationDelayed(runnable, 250);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // listArguments and the layout manager's scroll state are saved under the keys that
        // onViewStateRestored reads back.
        outState.putBundle("key_bundle", listArguments);

        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", listState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListAdapter adapter = this.adapter;

        //set up our recycler view
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // AutoFitGridRecyclerView receives the empty and error views, either of which may be null
        // when the layout lacks it.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setErrorView(errorView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has settled (state 0 is idle) and the list cannot move
                // further down, meaning the user is at the bottom.
                if (!recyclerView.canScrollVertically(1) && newState == 0) {
                    boolean isRefreshing = swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
                    boolean isLoading = loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
                    // No load-more while a swipe refresh runs or the load-more bar is showing.
                    // This keeps repeated idle events at the bottom from queuing several loads.
                    if (!isRefreshing && !isLoading) {
                        //is the adapter having enough to guarantee load more?
                        boolean hasEnoughItems = recyclerView.getAdapter() != null
                                && recyclerView.getAdapter().getItemCount() >= AppConfig.getApiWpMuvPerPage();

                        // A list shorter than one page has nothing more to fetch. With 10 per
                        // page, 7 items skip load-more, while 10 or more trigger it when online.
                        // Offline, a toast is shown instead.
                        if (hasEnoughItems && pagedViewModel != null && listArguments != null) {
                            if (NetworkUtils.isConnected(requireContext())) {
                                pagedViewModel.loadMore(listArguments);
                            } else {
                                String msg = getString(R.string.error_msg_not_network_connection);
                                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // ViewModelProvider(this) returns the same SyncViewModel for the whole life of the
        // fragment, so it survives view recreation.
        pagedViewModel = new ViewModelProvider(this).get(SyncViewModel.class);

        /* build the paged list of the module's posts */
        Bundle args = this.listArguments;
        int pageSize = AppConfig.getApiWpMuvPerPage();
        // With page size p, the first load asks for 3p rows and later pages for p. For example, p
        // = 10 loads 30 rows, then fetches 10 more once access comes within 5 of the loaded end.
        // Placeholders let the list report its full size, with null entries for rows not yet
        // loaded.
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setPrefetchDistance(5)
                .setEnablePlaceholders(true)
                .setInitialLoadSizeHint(pageSize * 3)
                .build();
        // Requires listArguments to be set; a missing module_id reads as 0.
        int moduleId = args.getInt("module_id");
        DataSource.Factory<Integer, TimingWindowA> factory =
                pagedViewModel.repository.database.muvPostDao().getPostsByModule(moduleId);
        // Rows come from the database for this module only. SyncBoundaryCallback is told when the
        // loaded data runs out, and page loads run on the view model's disk executor.
        pagedPosts = new LivePagedListBuilder<>(factory, config)
                .setBoundaryCallback(new SyncBoundaryCallback(pagedViewModel, args))
                .setFetchExecutor(pagedViewModel.appExecutors.diskIO)
                .build();
        // Each new PagedList from this source is copied into the view model's pagedList, which the
        // observer below renders.
        pagedViewModel.pagedList.addSource(pagedPosts, pagedViewModel.pagedList::setValue);

        /* load data list */
        pagedViewModel.pagedList
                .observe(getViewLifecycleOwner(), new SavedItemsObserver(this));

        final int id = listArguments.getInt("module_id");

        // Work tags are per module: module 7 gives muv_post_refresh_work7, so each list watches
        // only its own jobs.
        String workName = "muv_post_refresh_work" + id;
        // Finished work is pruned before this view starts observing the work status.
        pagedViewModel.workManager.pruneWork();

        pagedViewModel.workManager.getWorkInfosByTagLiveData(workName)
                .observe(getViewLifecycleOwner(), new RecentMuvObserver(this));

        String moreWork = "muv_load_more_work" + id;
        // Load-more work for the same module is watched separately, under muv_load_more_work plus
        // the id.
        pagedViewModel.workManager.getWorkInfosByTagLiveData(moreWork)
                .observe(getViewLifecycleOwner(), new SearchResultObserver(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // On recreation the saved arguments replace listArguments, and the saved scroll position
        // is handed back to the layout manager.
        if (savedInstanceState != null) {
            listArguments = savedInstanceState.getBundle("key_bundle");

            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable listState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }
        }
    }

    /**
     * Opens the search, saved or recently watched list without animation, or composes a request
     * email. pendingMenuItem is cleared whichever item it was, including unmatched ones.
     */
    public final void handleMenuItem(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent searchIntent = new Intent();
            searchIntent.setClass(requireContext(), MuvPostListSearchActivity.class);
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(searchIntent);
        } else if (item.getItemId() == R.id.action_favorite) {
            Intent savedIntent = new Intent();
            savedIntent.setClass(requireContext(), MuvPostListSavedActivity.class);
            savedIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(savedIntent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            Intent savedIntent = new Intent();
            savedIntent.setClass(requireContext(), MuvPostListRecentActivity.class);
            savedIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(savedIntent);
        } else if (item.getItemId() == R.id.menu_request) {
            final Context ctx = requireContext();
            String subject = String.format("%s \u2014 [%s]",
                    getString(R.string.request), getString(R.string.title_muv));
            String countryCode = AppUtils.getCountryCode(ctx);
            if (!TextUtils.isEmpty(countryCode)) {
                // A country code of "DE" appends " [de]" after the request and title part of the
                // subject.
                subject = String.format("%s [%s]", subject, countryCode.toLowerCase(Locale.US));
            }
            String email = AppConfig.getAppContactEmailMuv();
            AppUtils.sendEmail(requireActivity(), subject, null, email);
        }

        pendingMenuItem = null;
    }

    public final void reload() {
        // Does nothing before onViewCreated has created the view model, or when no arguments are
        // known.
        if (pagedViewModel == null || listArguments == null) {
            return;
        }

        final int moduleId = listArguments.getInt("module_id");
        // Paging for this module restarts at page 1. The delete of the module's stored posts is
        // queued on the disk executor and not awaited before refresh is requested.
        PrefsStore.setMuvPageNumber(requireContext(), moduleId, 1);

        //clear
        pagedViewModel.appExecutors.diskIO.execute(new ModuleDeleteTask(pagedViewModel, moduleId));
        //refresh
        pagedViewModel.refresh(listArguments);
    }

    /**
     * Copies each field into the extras keys the detail screens read; isWeb and isIFrame become
     * true only when they equal 1.
     */
    @NonNull
    public final Bundle toBundle(TimingWindowA data) {
        Bundle b = new Bundle();
        b.putInt("post_id", data.postId);
        b.putInt("module_id", data.muvModuleId);
        b.putString("title", data.title);
        b.putString("date", data.date);
        b.putLong("date_millis", data.dateMillis);
        b.putString("content", data.content);
        b.putString("format", data.format);
        b.putString("posta", data.posta);
        b.putString("thumb", data.thumb);
        b.putString("thumbFull", data.thumbFull);
        b.putString("videoUrl", data.videoUrl);
        b.putString("x_stream_data", data.streamData);

        b.putString("b_url", data.url);
        b.putString("b_categories", data.categories);
        b.putString("b_tags", data.tags);

        b.putBoolean("is_web", data.isWeb == 1);
        b.putBoolean("is_iframe", data.isIFrame == 1);

        return b;
    }

    /**
     * A video format (any case) with the web or iframe flag goes to MuvPostDetailYoutubeActivity
     * when AppUtils.isYoutubeUrl accepts videoUrl, otherwise to the web detail screen. A video
     * without those flags goes to the Exo screen, and any other format goes to PostDetailActivity.
     * The bundle must carry a non-null format.
     */
    public final void openPostDetail(@NonNull Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);

        if (bundle.getString("format").equalsIgnoreCase("video")) {
            if (bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe")) {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))) {
                    startTargetActivity(intent, MuvPostDetailYoutubeActivity.class, bundle);
                } else {
                    startTargetActivity(intent, MuvPostDetailWebActivity.class, bundle);
                }
            } else {
                startTargetActivity(intent, MuvPostDetailExoActivity.class, bundle);
            }
        } else {
            startTargetActivity(intent, PostDetailActivity.class, bundle);
        }

        //reset
        pendingBundle = null;
    }
}
