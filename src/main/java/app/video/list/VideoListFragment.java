/*
 * Shows a paged, pull-to-refresh video list for one channel or playlist, chosen by kindId,
 * uniqueId and isChannel from saved state or arguments. onViewCreated builds database-backed paged
 * LiveData with a boundary callback and merges it into the view model's mediator. It then observes
 * that mediator plus two WorkManager tag streams that toggle the refresh spinner and the load-more
 * bar. Those two widgets double as busy flags for the scroll listener that asks for more items at
 * the list end. Search chosen from the menu can wait behind an interstitial and is resumed through
 * PreferenceChangeListener. Native ads, when enabled, wrap the adapter.
 */
package app.video.list;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.DataSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.appcompat.content.res.AppCompatResources;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.core.AppConfig;
import app.model.track.TrackExtended;
import app.ui.youtube.list.VideoListAdapter;
import app.share.ui.LegalDocsDialog;
import app.shared.core.ui.viewmodels.video.ChannelBoundaryCallback;
import app.shared.core.ui.viewmodels.video.ClearCacheTask;
import app.shared.core.ui.viewmodels.video.PlaylistBoundaryCallback;
import app.shared.core.ui.viewmodels.video.VideoListViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.util.DataUtils;
import app.search.SearchHistoryUtils;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.youtube.YoutubeSearchActivity;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import java.util.EnumSet;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as its own swipe-refresh listener and as the host passed to the video adapter.
 */
public class VideoListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, VideoListAdapter.VideoListHost {

    public static final String TAG = VideoListFragment.class.getSimpleName();

    /**
     * Stays null until onViewCreated, which is why reloadVideos and the scroll listener check it.
     */
    public VideoListViewModel viewModel;
    /**
     * Holds the paged LiveData currently added to viewModel.videos. The view model outlives the
     * view and each view creation adds a new source, so onDestroyView uses this field to remove
     * the old one.
     */
    private LiveData videosSource;
    public SwipeRefreshLayout refreshLayout;
    public VideoListAdapter adapter;
    public RecyclerEmptyErrorView recyclerView;
    /**
     * LoadMoreObserver sets it VISIBLE while load-more work is unfinished, and the scroll listener
     * reads that as a busy flag.
     */
    public ProgressBar loadMoreBar;
    public View emptyView;

    public String uniqueId;
    /**
     * isChannel equal to 1 selects the channel feed and any other value selects the playlist feed.
     * kindId also keys the paging token and the work tags.
     */
    public int kindId, isChannel;

    /**
     * Non-null and non-empty means an open is waiting for an interstitial to close. shareVideo
     * clears it afterwards.
     */
    public Bundle pendingShareBundle = null;
    /**
     * Holds the menu item chosen while an interstitial may be showing. openSearch clears it on
     * every call.
     */
    public MenuItem pendingMenuItem = null;

    // MoPub Native Video Ads.
    public MoPubRecyclerAdapter mopubAdapter;
    /**
     * Built in onViewCreated when ads are enabled. While it is null, loadAds falls back to the ad
     * unit id alone.
     */
    public RequestParameters adRequestParameters;

    @Override
    public void onRefresh() {
        // For a swipe, paging is reset and data reloaded, then ads are refreshed rather than
        // loaded for the first time.
        reloadVideos();
        loadAds(false);
    }

    /**
     * Registered in onResume and unregistered in onDestroyView, so callbacks can still arrive
     * after a pause. The listener itself checks isAdded.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new PreferenceChangeListener(this);

    /**
     * Open Search View
     */
    public final void openSearch(MenuItem menu) {
        // Only the search action starts an activity, but the pending item is cleared for every id,
        // so a later interstitial close cannot replay it.
        int id = menu.getItemId();
        if (id == R.id.action_search) {
            Activity activity = requireActivity();
            try {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), YoutubeSearchActivity.class);
                // NO_ANIMATION suppresses the transition. Any failure to start the activity is
                // swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            } catch (Exception ignored) { }
        }
        this.pendingMenuItem = null;
    }

    public final void shareVideo(Bundle extras) {
        String url = "https://youtu.be/%s";
        // The videoId from the bundle is substituted into the short-link template. The link is
        // then recorded in search history under this fragment's TAG before the video is opened.
        String link = String.format(url, extras.getString("videoId"));
        SearchHistoryUtils.addToHistory(requireContext(), extras.getString("title"), link, TAG);
        AppUtils.openYoutubeVideo(requireActivity(), extras.getString("videoId"), 0);
        // Clearing the bundle stops PreferenceChangeListener from running this again on the next
        // interstitial close.
        this.pendingShareBundle = null;
    }

    public final void reloadVideos() {
        if (viewModel != null) {
            // The stored next-page token for this kind is blanked before the refresh, so paging
            // starts over. The ClearCacheTask goes to the disk-I/O executor instead of running on
            // the main thread.
            PrefsStore.setYoutubeNextPageTokenAt(requireContext(), kindId, "");
            viewModel.executors.diskIO.execute(new ClearCacheTask(viewModel, kindId));
            viewModel.refresh(kindId, uniqueId, isChannel == 1);
        }
    }

    public final void loadAds(boolean initial) {
        try {
            if (mopubAdapter != null) {
                String adUnitId = AppConfig.getMopubNativeWpPostListId();
                // The initial flag picks loadAds for the first request and refreshAds after that.
                // Any exception from the ad SDK is swallowed, so an ad failure does not stop list
                // setup or refresh.
                if (initial) {
                    if (adRequestParameters != null) {
                        mopubAdapter.loadAds(adUnitId, adRequestParameters);
                    } else {
                        mopubAdapter.loadAds(adUnitId);
                    }
                } else {
                    if (adRequestParameters != null) {
                        mopubAdapter.refreshAds(adUnitId, adRequestParameters);
                    } else {
                        mopubAdapter.refreshAds(adUnitId);
                    }
                }
            }
        } catch (Exception ignored) { }
    }

    public final void setUpList(RecyclerView.Adapter adapter) {
        // Called during view creation with either the plain video adapter or the ad adapter that
        // wraps it.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment receives no onPrepareOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        // Saved state takes priority over arguments, and missing keys fall back to kind 0, an
        // empty id and channel mode 1. If neither bundle exists, a new instance keeps Java
        // defaults: kindId 0, uniqueId null and isChannel 0, which selects the playlist path.
        if (savedInstanceState != null) {
            this.kindId = savedInstanceState.getInt("kind_id", 0);
            this.uniqueId = savedInstanceState.getString("unique_id", "");
            this.isChannel = savedInstanceState.getInt("is_channel", 1);
        } else if (getArguments() != null) {
            this.kindId = getArguments().getInt("kind_id", 0);
            this.uniqueId = getArguments().getString("unique_id", "");
            this.isChannel = getArguments().getInt("is_channel", 1);
        }

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout_video);
        recyclerView = view.findViewById(R.id.video_list);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);

        emptyView = view.findViewById(R.id.empty_view);
        ImageView emptyIcon = view.findViewById(R.id.empty_icon);
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_television_play_24dp));
        }

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(AppUtils.getSwipeColor(requireContext(), true));
            refreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireContext(), false));
            refreshLayout.setOnRefreshListener(this);
        }

        boolean hideChannel = isChannel == 1;
        // The adapter is created here, before onViewCreated, which may then wrap it in the ad
        // adapter.
        adapter = new VideoListAdapter(requireContext(), this);
        adapter.hideChannel = hideChannel;

        return view;
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in three steps: destroy the ad adapter, remove the preference listener,
        // then detach the paged source from the view model's mediator. This lets the next view
        // creation add a fresh source without the old one still feeding the same mediator.
        if (mopubAdapter != null) {
            mopubAdapter.destroy();
        }
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        if (viewModel != null && videosSource != null) {
            viewModel.videos.removeSource(videosSource);
            videosSource = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh and terms are handled here and return true. Every other item counts as a search
        // request that may wait behind an interstitial.
        if (id == R.id.menu_refresh) {
            reloadVideos();
            return true;
        } else if (item.getItemId() == R.id.menu_youtube_terms) {
            LegalDocsDialog dialog = LegalDocsDialog.newInstance(false);
            dialog.show(getChildFragmentManager(), "legalDocsFragment");
            return true;
        }

        // Others.
        this.pendingMenuItem = item;
        // The interstitial is shown only when the remote-config flag is on and the host activity
        // reports an ad ready. The cast requires the host to be MyMainActivity. When the ad
        // closes, PreferenceChangeListener reopens search with the stored item.
        boolean isInterstitialReady =
                FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_youtube_module")
                && ((MyMainActivity) requireActivity()).isInterstitialReady();
        if (isInterstitialReady) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            openSearch(pendingMenuItem);
        }
        // After the search path, the superclass result is returned rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshLayout != null) {
            // Turns off a spinner that a refresh in progress could leave on. The 250 ms delay
            // matches the stop delay in RefreshWorkObserver.
            refreshLayout.postOnAnimationDelayed(new StopRefreshTask(this), 250);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item may be missing from the inflated menu, hence the null checks before changing
        // visibility.
        MenuItem item = menu.findItem(R.id.action_favorite);
        if (item != null) item.setVisible(false);

        MenuItem watched = menu.findItem(R.id.action_recent_watched);
        if (watched != null) watched.setVisible(false);

        MenuItem send = menu.findItem(R.id.menu_send);
        if (send != null) send.setVisible(false);

        MenuItem terms = menu.findItem(R.id.menu_youtube_terms);
        if (terms != null) terms.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistration is paired with onDestroyView rather than onPause, so signals sent while
        // paused still reach the listener.
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreateView. The layout manager's scroll state goes
        // under its own key and is restored in onViewStateRestored.
        outState.putInt("kind_id", this.kindId);
        outState.putString("unique_id", this.uniqueId);
        outState.putInt("is_channel", this.isChannel);

        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            Parcelable onSaved = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", onSaved);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Native ads appear only for users without a subscription and only when the remote-config
        // flag is on. If any step of the ad setup throws, the plain adapter is installed instead.
        boolean isAdFree = PrefsStore.hasSubscription(requireContext());
        boolean showAds = !isAdFree
                && FirebaseRemoteConfig.getInstance().getBoolean("show_native_wp_post_list_yt");
        if (showAds) {
            FragmentActivity activity = requireActivity();
            VideoListAdapter videoAdapter = this.adapter;
            try {
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
                );
                // The request uses no location and empty keywords, and asks only for the five
                // listed assets.
                adRequestParameters = new RequestParameters.Builder()
                        .location(null).keywords("").desiredAssets(desiredAssets).build();
                // Server positioning lets the ad server decide where ads go among the wrapped
                // adapter's rows.
                mopubAdapter = new MoPubRecyclerAdapter(activity, videoAdapter,
                        new MoPubNativeAdPositioning.MoPubServerPositioning());

                FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build());

                GooglePlayServicesAdRenderer googlePlayServicesAdRenderer =
                        new GooglePlayServicesAdRenderer(new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());

                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                // Each renderer binds one native ad layout's view ids, and the ad adapter can
                // display only formats that have a registered renderer.
                mopubAdapter.registerAdRenderer(facebookAdRenderer);
                mopubAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                mopubAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

                setUpList(mopubAdapter);
                loadAds(true);
            } catch (Exception ignored) {
                setUpList(adapter);
            }
        } else {
            setUpList(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) returning false means the list cannot move any further
                // down, so the end has been reached.
                boolean rve = !recyclerView.canScrollVertically(1);
                // 0 is the idle scroll state
                boolean measure = newState == 0;
                if (rve && measure) {
                    // The refresh spinner and the load-more bar act as busy flags, so no load-more
                    // starts while either is active. For example, 20 items at the end with both
                    // idle triggers loadMore, while 19 items does not.
                    boolean isEndless = refreshLayout != null && refreshLayout.isRefreshing();
                    boolean isWorkDoing = loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
                    if (!isEndless && !isWorkDoing && recyclerView.getAdapter() != null) {
                        int size = recyclerView.getAdapter().getItemCount();
                        if (size >= 20) {
                            if (viewModel != null) {
                                // When offline, a short toast appears instead of a request.
                                if (NetworkUtils.isConnected(requireContext())) {
                                    viewModel.loadMore(kindId, uniqueId, isChannel == 1);
                                } else {
                                    String errorMsg = getString(R.string.error_msg_not_network_connection);
                                    Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });

        // The view model is scoped to this fragment, so it and its videos mediator survive view
        // recreation. That is why onDestroyView removes the previous source.
        viewModel = new ViewModelProvider(this).get(VideoListViewModel.class);
        int kindId = this.kindId;
        String uniqueId = this.uniqueId;
        LiveData videos;
        // Paged list of 20 items, prefetch distance 5, placeholders enabled
        if (isChannel == 1) {
            // The two branches differ only in the DAO query and the boundary callback: channel
            // videos use ChannelBoundaryCallback and playlist videos use PlaylistBoundaryCallback.
            // The paging library calls the callback when local rows run out, and the callback gets
            // kind and id so it can fetch more.
            DataSource.Factory<Integer, TrackExtended> factory = viewModel.repository.database.videoDao().getChannelVideos(kindId);
            PagedList.Config config = DataUtils.pagedConfig(20, 5, true, 20, Integer.MAX_VALUE);
            if (factory == null) {
                throw new IllegalArgumentException("DataSource.Factory must be provided");
            }
            // Page fetches run on the disk-I/O executor, which keeps database reads off the main
            // thread.
            Executor executor = viewModel.executors.diskIO;
            ChannelBoundaryCallback callback = new ChannelBoundaryCallback(viewModel, kindId, uniqueId);
            videos = new LivePagedListBuilder<>(factory, config).setFetchExecutor(executor).setBoundaryCallback(callback).build();
        } else {
            DataSource.Factory<Integer, TrackExtended> factory = viewModel.repository.database.videoDao().getPlaylistVideos(kindId);
            PagedList.Config config = DataUtils.pagedConfig(20, 5, true, 20, Integer.MAX_VALUE);
            if (factory == null) {
                throw new IllegalArgumentException("DataSource.Factory must be provided");
            }
            Executor executor = viewModel.executors.diskIO;
            PlaylistBoundaryCallback callback = new PlaylistBoundaryCallback(viewModel, kindId, uniqueId);
            videos = new LivePagedListBuilder<>(factory, config).setFetchExecutor(executor).setBoundaryCallback(callback).build();
        }
        MediatorLiveData source = viewModel.videos;
        // postValue forwards each list into the mediator, and it is delivered on the main thread.
        source.addSource(videos, (Observer<PagedList>) source::postValue);
        videosSource = videos;
        viewModel.videos.observe(getViewLifecycleOwner(), new VideoListObserver(this));

        // The work tags end with kindId, so each kind has its own refresh and load-more streams.
        // For example, kind 3 observes tag_kind_video_refresh_work3.
        String refreshWorkTagName = "tag_kind_video_refresh_work" + this.kindId;
        viewModel.workManager.getWorkInfosByTagLiveData(refreshWorkTagName).observe(getViewLifecycleOwner(), new RefreshWorkObserver(this));

        String loadMoreWorkTagName = "tag_kind_load_more_work" + this.kindId;
        viewModel.workManager.getWorkInfosByTagLiveData(loadMoreWorkTagName).observe(getViewLifecycleOwner(), new LoadMoreObserver(this));
    }

    @Override
    public void onViewStateRestored(Bundle savedOfInstanceState) {
        super.onViewStateRestored(savedOfInstanceState);

        // Restores the scroll position saved in onSaveInstanceState, after onViewCreated has
        // already attached the adapter and layout manager.
        if (savedOfInstanceState != null) {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable savedState = savedOfInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
            }
        }
    }
}
