/*
 * Shows one module's video posts as a paged, swipe-refreshable list, optionally interleaved with
 * native ads, and routes taps and menu actions to the detail, search, saved, recently watched and
 * email screens. onViewCreated builds a LivePagedListBuilder from the module's DAO query, feeds it
 * into the view model's MediatorLiveData and keeps it in pagedSource so onDestroyView can detach
 * it. Refresh comes from the swipe gesture or the refresh menu item through refreshData, while
 * load-more fires from a scroll listener at the end of the list. Other menu items are kept in
 * pendingMenuItem while an interstitial shows, for OptionsMenuRunnable to pass to handleMenuItem,
 * and PostOpenRunnable reads pendingBundle in the same way. args taken from the arguments must
 * carry module_id before the view is created.
 */
package app.post.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostListSearchActivity;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import app.core.AppConfig;
import app.model.timing.bucket.TimingBucketA;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.share.ui.BaseStreamFragment;
import app.ui.wordpress.video.list.PostPagedAdapter;
import app.util.DataUtils;
import app.video.viewmodel.ModuleRefreshTask;
import app.video.viewmodel.SyncBoundaryCallback;
import app.video.viewmodel.VideoSyncViewModel;

import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.Executor;

public class VideoListFragment extends BaseStreamFragment
        implements SwipeRefreshLayout.OnRefreshListener, PostPagedAdapter.VideoFeedActionListener {

    public RecyclerEmptyErrorView videoList;
    public PostPagedAdapter videoAdapter;
    public Bundle args;
    public VideoSyncViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar loadMoreProgress;
    public View emptyView;
    public View errorView;
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;
    /**
     * Post bundle read by PostOpenRunnable; openPostDetail sets it back to null after starting a
     * screen.
     */
    public Bundle pendingBundle = null;
    /**
     * Menu item held while an interstitial shows; OptionsMenuRunnable passes it to handleMenuItem,
     * which clears it.
     */
    public MenuItem pendingMenuItem = null;
    /**
     * The LiveData of paged lists added to viewModel.pagedList in onViewCreated, kept so
     * onDestroyView can remove that same source; null when no source is attached.
     */
    private LiveData pagedSource = null;

    /**
     * Registered in onResume and unregistered in onDestroyView through PrefsStore.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SearchPreferenceListener(this);

    @Override
    public void onRefresh() {
        // Swipe refresh reloads posts and then refreshes, rather than freshly loads, the native
        // ads; requestAds does nothing when no ad adapter was set up.
        refreshData();
        requestAds(false);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Get layout
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        //Initialize views
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout_video);
        videoList = view.findViewById(R.id.video_list);
        loadMoreProgress = view.findViewById(R.id.loadMoreBar);
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_view);
        Button errorBtn = view.findViewById(R.id.retry_btn);
        errorBtn.setOnClickListener(new RefreshClickListener(this));
        ImageView eIcon = view.findViewById(R.id.empty_icon);
        if ( eIcon != null ) {
            int emIcon = R.drawable.ic_television_play_24dp;
            eIcon.setImageDrawable(AppCompatResources
                    .getDrawable(requireActivity(), emIcon));
        }
        //Configure SwipeRefreshLayout
        int refreshReverseColor = AppUtils.getSwipeColor(requireContext(), true);
        int refreshFrontColor = AppUtils.getSwipeColor(requireContext(), false);
        //Set front color as background color and reverse as foreground color
        swipeRefresh.setColorSchemeResources(refreshReverseColor);
        swipeRefresh.setProgressBackgroundColorSchemeResource(refreshFrontColor);
        swipeRefresh.setOnRefreshListener(this);
        //Setup RecyclerAdapter
        videoAdapter = new PostPagedAdapter(requireContext(), this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Refresh is handled at once and reports the item as consumed, without any interstitial.
        if (itemId == R.id.menu_refresh) {
            //Refresh content
            refreshData();
            return true;
        }
        // Every other item is remembered before the interstitial check so the deferred path can
        // still reach it; the cast requires the host activity to be MyMainActivity.
        pendingMenuItem = item;
        //Open interstitial ad
        if ( ((MyMainActivity)requireActivity()).isInterstitialReady() ) {
            ((MyMainActivity)requireActivity()).showInterstitial();
        } else {
            //...otherwise run pending menu item immediately
            handleMenuItem(pendingMenuItem);
        }
        // Returns the superclass result even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //We have options menu
        setHasOptionsMenu(true);
        // args stays null when the fragment has no arguments, which makes onViewCreated throw on
        // getInt and turns refreshData and load-more into no-ops.
        if ( getArguments() != null ) {
            args = getArguments();
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down the ad adapter before the view goes away.
        if ( adRecyclerAdapter != null ) adRecyclerAdapter.destroy();
        // The view model outlives this view, so the source is removed here; otherwise each
        // re-created view would add another paged source to the same mediator.
        if ( viewModel != null && pagedSource != null ) {
            viewModel.pagedList.removeSource(pagedSource);
            pagedSource = null;
        }
        PrefsStore.unregisterPreferenceListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Hide swipeRefresh
        if ( swipeRefresh != null ) swipeRefresh.postOnAnimationDelayed(new HideRefreshRunnable(this), 250L);
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), preferenceListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves args and the scroll position; onViewStateRestored reads both back under the same
        // keys.
        outState.putBundle("key_bundle", args);
        if ( videoList != null && videoList.getLayoutManager() != null ) {
            outState.putParcelable("parcelable.recycler.layout",
                    videoList.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Native ads path: the plain adapter is wrapped so ads appear at the positions the server
        // positioning supplies, with one renderer registered per ad network layout. Any exception
        // during setup falls back to the plain adapter without ads.
        if ( AppConfig.shouldShowNativeWpPostList(requireContext()) ) {
            FragmentActivity activity = requireActivity();
            PostPagedAdapter widActAdapter = videoAdapter;
            try {
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                        EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
                // Empty keywords and no location; only the five listed assets are requested.
                adRequestParameters = new RequestParameters.Builder().location(null)
                        .keywords("").desiredAssets(desiredAssets)
                        .build();
                adRecyclerAdapter = new MoPubRecyclerAdapter(activity, widActAdapter,
                        new MoPubNativeAdPositioning.MoPubServerPositioning()
                );
                FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build());
                GooglePlayServicesAdRenderer googleAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());
                MoPubStaticNativeAdRenderer mopUbAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());
                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(googleAdRenderer);
                adRecyclerAdapter.registerAdRenderer(mopUbAdRenderer);
                // The wrapper, not videoAdapter, is attached, so RecyclerView positions include ad
                // rows; getPostAt maps them back.
                setupRecyclerView(adRecyclerAdapter);
                //Request native ads
                requestAds(true);
            } catch (Exception e) {
                setupRecyclerView(videoAdapter);
            }
        } else {
            //Setup RecyclerView Adapter
            setupRecyclerView(videoAdapter);
        }

        // Load-more trigger: fires when scrolling settles and there is no more content below.
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){
                    boolean isRefreshing = swipeRefresh != null && swipeRefresh.isRefreshing();
                    boolean isLoading = loadMoreProgress != null &&
                            loadMoreProgress.getVisibility() == View.VISIBLE;
                    // Skips while a refresh or load-more is already showing, and while the list is
                    // shorter than one page; with 10 per page, a list of 7 items never asks for
                    // more. The count is that of whichever adapter is attached.
                    if (!isRefreshing && !isLoading &&
                            recyclerView.getAdapter() != null &&
                            recyclerView.getAdapter().getItemCount() >= AppConfig
                                    .getApiWpPerPage() &&
                            viewModel != null && args != null) {

                        // Offline, only a short toast is shown and no sync is requested.
                        if (NetworkUtils.isConnected(requireContext())) {
                            //Proceed with loading more videos
                            viewModel.syncLoadMore(args);
                        } else {
                            //Show no connection message
                            String msg = getString(R.string.error_msg_not_network_connection);
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Scoped to this fragment, so the same instance comes back when the view is re-created.
        viewModel = new ViewModelProvider(this).get(VideoSyncViewModel.class);
        //Build the paged list of this module and feed it into the view model
        Bundle moduleArgs = args;
        int pageSize = AppConfig.getApiWpPerPage();
        // Rejects zero or negative page sizes before any paging object is built.
        if ( pageSize < 1 ) {
            throw new IllegalArgumentException("Page size must be a positive number");
        }
        // Throws if args is null; a missing module_id reads as 0.
        int pagedModuleId = moduleArgs.getInt("module_id");
        DataSource.Factory<Integer, TimingBucketA> postFactory =
                viewModel.repository.database.postDao().getPostsByModule(pagedModuleId);
        // With 10 per page the call receives 10, 5, true, 30 and Integer.MAX_VALUE.
        PagedList.Config pagedConfig = DataUtils.pagedConfig(pageSize, 5, true,
                pageSize * 3, Integer.MAX_VALUE);
        if ( postFactory == null ) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        Executor diskIO = viewModel.appExecutors.diskIO;
        SyncBoundaryCallback boundaryCallback = new SyncBoundaryCallback(viewModel, moduleArgs);
        // Pages are fetched on the disk executor, and the boundary callback receives the view
        // model and this module's args.
        LiveData livePagedList = new LivePagedListBuilder<>(postFactory, pagedConfig)
                .setFetchExecutor(diskIO).setBoundaryCallback(boundaryCallback).build();
        MediatorLiveData pagedList = viewModel.pagedList;
        // Each new PagedList is posted into the mediator; pagedSource records the source for
        // removal in onDestroyView.
        pagedList.addSource(livePagedList, (Observer<PagedList>) pagedList::postValue);
        pagedSource = livePagedList;

        // The observers are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new PagedListObserver2(this));
        //Get LiveData for work manager
        int module_id = args.getInt("module_id");
        String refreshTag = DataUtils.getWorkName("post_refresh_work", module_id);
        // pruneWork deletes finished work records before the refresh tag is observed.
        viewModel.workManager.pruneWork();
        viewModel.workManager.getWorkInfosByTagLiveData(refreshTag).observe(getViewLifecycleOwner(), new WorkStateObserver(this));

        // Plain concatenation: module 12 gives the tag load_more_work12.
        String loadMoreTag = "load_more_work" + module_id;
        viewModel.workManager.getWorkInfosByTagLiveData(loadMoreTag).observe(getViewLifecycleOwner(), new SearchProgressObserver(this));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so the restored args affect only later refresh and load-more
        // calls, not the paged list already built.
        if ( savedInstanceState != null ) {
            args = savedInstanceState.getBundle("key_bundle");
            // The layout manager set by setupRecyclerView takes back the saved scroll position.
            if ( videoList != null && videoList.getLayoutManager() != null ) {
                videoList.getLayoutManager().onRestoreInstanceState(
                        savedInstanceState.getParcelable("parcelable.recycler.layout")
                );
            }
        }
    }

    /**
     * Returns the post at a RecyclerView position, or null when any step throws, such as for an
     * out-of-range position.
     */
    public final TimingBucketA getPostAt(int position) {
        TimingBucketA post = null;
        try {
            PostPagedAdapter adapter = videoAdapter;
            //Get original position if you enabled ads
            try {
                // With ads attached, the adapter position counts ad rows, so it is first mapped to
                // the position in videoAdapter; if mapping throws, the unmapped position is used.
                if ( adRecyclerAdapter != null ) {
                    position = adRecyclerAdapter.getOriginalPosition(position);
                }
            } catch (Exception ignored) {}

            // Reads the item from videoAdapter's differ.
            post = adapter.differ.getItem(position);
        } catch (Exception ignored) {}
        return post;
    }

    /**
     * Copies a post into the bundle keys that openPostDetail reads; post must be non-null.
     */
    public final Bundle buildPostBundle(TimingBucketA post) {
        Bundle bundle = new Bundle();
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
        //Add bookmark data
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);
        // The integer flags become booleans: only 1 gives true, and 0 or any other value gives
        // false.
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        //Return bundle
        return bundle;
    }

    /**
     * Picks the detail screen from the bundle: a video with is_web or is_iframe opens the YouTube
     * screen when videoUrl is a YouTube address and the web screen otherwise, any other video
     * opens the Exo screen, and a non-video format opens PostDetailActivity. For example, format
     * VIDEO with is_web true and a YouTube link goes to VideoPostDetailYoutubeActivity. The format
     * string must not be null.
     */
    public final void openPostDetail(Bundle bundle) {
        // The whole bundle travels under the key i_bundle.
        Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        if (bundle.getString("format").equalsIgnoreCase("video")) {
            if ( bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe") ) {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))) {
                    startTargetActivity(intent, VideoPostDetailYoutubeActivity.class, bundle);
                } else {
                    startTargetActivity(intent, VideoPostDetailWebActivity.class, bundle);
                }
            } else {
                startTargetActivity(intent, VideoPostDetailExoActivity.class, bundle);
            }
        } else {
            startTargetActivity(intent, PostDetailActivity.class, bundle);
        }
        // Cleared once the screen has been started.
        pendingBundle = null;
    }

    /**
     * Used for both the plain and the ad-wrapped adapter; the empty and error views are handed to
     * the list each time.
     */
    public final void setupRecyclerView(RecyclerView.Adapter<?> adapter) {
        //Setup RecyclerView
        videoList.setLayoutManager(new LinearLayoutManager(requireContext()));
        videoList.setItemAnimator(new DefaultItemAnimator());
        //Attach the adapter to the RecyclerView
        videoList.setAdapter(adapter);
        videoList.setEmptyView(emptyView);
        videoList.setErrorView(errorView);
    }

    /**
     * Does nothing until onViewCreated has set viewModel and while args is null.
     */
    public final void refreshData() {
        //Refresh content
        if ( viewModel != null && args != null ) {
            //Reset refresh setting
            int moduleId = args.getInt("module_id");
            // The page counter for this module is reset to 1 and a ModuleRefreshTask is queued on
            // the disk executor before the sync is requested.
            PrefsStore.setVideoPageNumber(requireContext(), moduleId, 1);
            viewModel.appExecutors.diskIO
                    .execute(new ModuleRefreshTask(viewModel, moduleId));
            //Proceed with loading new posts
            viewModel.syncRefresh(args);
        }
    }

    /**
     * isFresh true does the first load, from onViewCreated, and false refreshes loaded ads, from
     * onRefresh; each uses the overload with request parameters when they exist. With no ad
     * adapter nothing is called, and any exception is swallowed.
     */
    public final void requestAds(boolean isFresh) {
        try {
            if ( adRecyclerAdapter != null ) {
                String mpAdUnitId = AppConfig.getMopubNativeWpPostListId();
                if ( isFresh ) {
                    if ( adRequestParameters != null ) {
                        adRecyclerAdapter
                                .loadAds(mpAdUnitId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(mpAdUnitId);
                    }
                } else {
                    if ( adRequestParameters != null ) {
                        adRecyclerAdapter
                                .refreshAds(mpAdUnitId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.refreshAds(mpAdUnitId);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Runs the action for a menu item: search, saved and recently watched each open their list
     * screen without a transition animation, and send opens an email to the contact address. Other
     * ids do nothing, and pendingMenuItem is cleared in every case.
     */
    public final void handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent searchIntent = new Intent();
            searchIntent.setClass(requireContext(), VideoPostListSearchActivity.class);
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(searchIntent);
        } else if (item.getItemId() == R.id.action_favorite) {
            //Open activity to show saved posts
            Intent intent = new Intent();
            intent.setClass(requireContext(), VideoPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            //Open activity to show recent viewed posts
            Intent intent = new Intent();
            intent.setClass(requireContext(), VideoPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.menu_send) {
            String baseTitle = getString(R.string.send);
            String screenTitleName = getString(R.string.title_video);
            // With send text Send, video title Video and app name My App, the subject becomes Send
            // — [Video] [my app]; an empty app name leaves out the last bracket.
            baseTitle = String.format("%s — [%s]", baseTitle, screenTitleName);
            String appName = AppUtils.getAppName(requireContext());
            if (!TextUtils.isEmpty(appName)) {
                // Locale.US keeps the lower-casing independent of the device language.
                appName = appName.toLowerCase(Locale.US);
                baseTitle = String.format("%s [%s]", baseTitle, appName);
            }
            String url = AppConfig.getAppContactEmail();
            // The body is passed as null; the recipient is the configured contact email.
            AppUtils.sendEmail(requireActivity(), baseTitle, null, url);
        }
        pendingMenuItem = null;
    }

}
