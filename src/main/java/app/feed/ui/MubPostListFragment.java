/*
 * Shows one module's posts in a grid list backed by MubPostSyncViewModel. The paged LiveData fills
 * the adapter, and two WorkManager tag observers follow the module's refresh and load-more jobs.
 * Scrolling to the bottom enqueues the next page. Pull-to-refresh, the retry button and the
 * refresh menu item all call refreshPosts, which resets the stored page number to 1. The arguments
 * Bundle carries module_id and is saved and restored along with the list's scroll state. Chosen
 * menu items and posts to open are held in pendingMenuItem and pendingBundle, and openMenuAction
 * and openPost use them and set them back to null.
 */
package app.feed.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSearchActivity;
import com.garnetec.app.ui.view.AutoFitGridRecyclerView;

import app.core.AppConfig;
import app.mub.viewmodel.ModulePageDeleter;
import app.util.DataUtils;
import app.model.timing.sampling.TimingSampleA;
import app.ui.common.list.adapter.MubPostAdapter;
import app.share.ui.BaseStreamFragment;
import app.mub.viewmodel.MubPostSyncViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;

/**
 * Acts as both the adapter's item click listener and the swipe layout's refresh listener, so both
 * kinds of input come back into this class.
 */
public class MubPostListFragment extends BaseStreamFragment implements MubPostAdapter.MubItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public AutoFitGridRecyclerView recyclerView;
    public MubPostAdapter adapter;
    public View emptyView;
    public View errorView;
    public ProgressBar progressBar;

    public Bundle arguments;

    public MubPostSyncViewModel viewModel;

    /**
     * Post waiting to be opened; PendingPostOpener reads it, and openPost sets it back to null
     * after starting a detail screen.
     */
    public Bundle pendingBundle = null;
    /**
     * Menu item kept while an interstitial is shown; openMenuAction clears it once the action has
     * run.
     */
    public MenuItem pendingMenuItem = null;

    /**
     * Kept as one final instance so that the listener registered in onResume is the same object
     * that onDestroyView unregisters.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new PrefsChangeListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views are looked up here; the list wiring in onViewCreated depends on these
        // fields already being set.
        final View view = inflater.inflate(R.layout.fragment_mub_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_mub);
        recyclerView = view.findViewById(R.id.mub_list);
        progressBar = view.findViewById(R.id.loadMoreBar);
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_view);

        final Button retryButton = view.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new RetryClickListener(this));

        final ImageView icon = view.findViewById(R.id.empty_icon);
        // The empty_icon view may be absent from the layout, and then no drawable is set.
        if (icon != null) {
            icon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));
        }

        // AppUtils.getSwipeColor is called twice: with true for the spinner colors and with false
        // for the spinner background.
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getSwipeColor(requireContext(), true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireContext(), false));
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is created here but is attached to the list only in onViewCreated.
        adapter = new MubPostAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored Bundle under key_bundle replaces the arguments taken in onCreate, so this
            // key must match the one written in onSaveInstanceState.
            arguments = savedInstanceState.getBundle("key_bundle");
            // The scroll state is restored only when a layout manager is already attached;
            // otherwise the saved state is dropped.
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                final Parcelable state = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes arguments and the layout manager state under the same keys that
        // onViewStateRestored reads back.
        outState.putBundle("key_bundle", arguments);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MubPostAdapter itemAdapter = adapter;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setErrorView(errorView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                // load the next page once the list is scrolled to the end and nothing is loading
                if (!recyclerView.canScrollVertically(1) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) &&
                        !(progressBar != null && progressBar.getVisibility() == View.VISIBLE)) {
                    // More is requested only when the list holds at least one full page. With 10
                    // per page, a 7-item list was a short first page and is left as it is, while
                    // 10 or more items enqueue the next sync.
                    if (recyclerView.getAdapter() != null &&
                            recyclerView.getAdapter().getItemCount() >= AppConfig.getApiWpMubPerPage() &&
                            viewModel != null &&
                            arguments != null) {
                        // When offline, nothing is enqueued and only a short toast appears; the
                        // next idle stop at the bottom checks the connection again.
                        if (NetworkUtils.isConnected(requireContext())) {
                            viewModel.enqueueSyncWork(arguments);
                        } else {
                            final String message = getString(R.string.error_msg_not_network_connection);
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // A ViewModelProvider scoped to this fragment returns the same MubPostSyncViewModel across
        // configuration changes, so paged data and queued work outlive a rotation.
        viewModel = new ViewModelProvider(this).get(MubPostSyncViewModel.class);
        viewModel.loadPagedPosts(arguments);

        // Observers are bound to the view lifecycle owner, so they detach in onDestroyView and are
        // added again with the next view.
        viewModel.pagedListLiveData
                .observe(getViewLifecycleOwner(), new ListResultObserver(this));
        // arguments must be non-null here, because module_id is read from it without a check.
        final int moduleId = arguments.getInt("module_id");
        // The refresh tag is built per module by DataUtils.getWorkName, so each module observes
        // only its own refresh jobs.
        final String refreshWork = DataUtils.getWorkName("mub_post_refresh_work", moduleId);
        // pruneWork deletes the records of finished work before observing, so the new observers
        // are not fed stale finished states from earlier runs.
        viewModel.workManager.pruneWork();
        viewModel.workManager
                .getWorkInfosByTagLiveData(refreshWork)
                .observe(getViewLifecycleOwner(), new ListStateObserver2(this));
        // The load-more tag is plain concatenation, so module 3 watches mub_load_more_work3.
        final String loadMoreWork = "mub_load_more_work" + moduleId;
        viewModel.workManager
                .getWorkInfosByTagLiveData(loadMoreWork)
                .observe(getViewLifecycleOwner(), new ListProgressObserver(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeRefreshLayout != null) {
            // Posts RefreshStopRunnable to run on the swipe layout about 250 ms later, on an
            // animation frame, instead of running it during the pause itself.
            swipeRefreshLayout.postOnAnimationDelayed(new RefreshStopRunnable(this), 250);
        }
    }

    @Override
    public void onDestroyView() {
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The refresh item reloads at once and consumes the event. Every other item is stored
        // first and may wait behind an interstitial.
        if (id == R.id.menu_refresh) {
            refreshPosts();
            return true;
        } else {
            // Stored so the action can still run after the interstitial; when no interstitial is
            // ready, the action runs at once and the item is cleared.
            pendingMenuItem = item;
            // The host activity must be a MyMainActivity, because the cast throws otherwise.
            if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
                ((MyMainActivity) requireActivity()).showInterstitial();
            } else {
                openMenuAction(pendingMenuItem);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    public final void openMenuAction(final MenuItem item) {
        // Search, saved and recently watched each open their list activity with no transition
        // animation. Any other id starts nothing but still clears the pending item.
        if (item.getItemId() == R.id.action_search) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_favorite) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        }
        pendingMenuItem = null;
    }

    @Override
    public void onRefresh() {
        refreshPosts();
    }

    public final void refreshPosts() {
        // Before onViewCreated sets the view model, or when there are no arguments, the refresh
        // silently does nothing.
        if (viewModel == null || arguments == null) {
            return;
        }

        final int moduleId = arguments.getInt("module_id");
        // The order is fixed: the stored page number goes back to 1 first, then ModulePageDeleter
        // runs for this module on the view model's diskIO executor, and then a refresh sync is
        // enqueued with the same arguments.
        PrefsStore.setMubPageNumber(requireContext(), moduleId, 1);
        viewModel.executors.diskIO.execute(new ModulePageDeleter(viewModel, moduleId));
        viewModel.enqueueRefreshSync(this.arguments);
    }

    /**
     * Copies a list row into the extras that the detail screens read. The int flags isWeb and
     * isIFrame become booleans that are true only for the value 1, so a value of 2 reads as false.
     */
    public final Bundle buildPostBundle(final TimingSampleA post) {
        final Bundle bundle = new Bundle();
        bundle.putInt("post_id", post.postId);
        bundle.putInt("module_id", post.moduleId);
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

    public final void openPost(final Bundle bundle) {
        final Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        final String format = bundle.getString("format");

        // A non-video format goes to PostDetailActivity, and a video with neither is_web nor
        // is_iframe goes to the native player. A web or iframe video goes to the YouTube screen
        // when videoUrl is a YouTube URL and to the web screen otherwise. For example, format
        // Video with is_iframe true and a YouTube link ends at MubPostDetailYoutubeActivity, since
        // the format match ignores case.
        if (format.equalsIgnoreCase("video")) {
            boolean isWebContent = false;
            if (bundle.getBoolean("is_web")) {
                isWebContent = true;
            } else if (bundle.getBoolean("is_iframe")) {
                isWebContent = true;
            }

            if (!isWebContent) {
                // native player
                startTargetActivity(intent, MubPostDetailExoActivity.class, bundle);
            } else {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))) {
                    startTargetActivity(intent, MubPostDetailYoutubeActivity.class, bundle);
                } else {
                    startTargetActivity(intent, MubPostDetailWebActivity.class, bundle);
                }
            }
        } else {
            startTargetActivity(intent, PostDetailActivity.class, bundle);
        }

        // Cleared once a screen has been started, whichever route was taken.
        pendingBundle = null;
    }
}
