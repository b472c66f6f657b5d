/*
 * Shows one module's posts, chosen by "module_id" in the arguments, as a pull-to-refresh list
 * backed by the paged LiveData of MubPostSyncViewModel. WorkManager records tagged with the
 * module's refresh and load-more names feed ListStateObserver and LoadingStateObserver, which
 * drive the spinner, the error view and the load-more bar. Reaching the bottom of a full page,
 * pressing retry and pulling to refresh each enqueue sync work through the view model. When native
 * ads are enabled, the list adapter is wrapped in a MoPub adapter, so adapter positions must be
 * mapped back before posts are read.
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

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
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListRecentActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSavedActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostListSearchActivity;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import app.core.AppConfig;
import app.model.timing.sampling.TimingSampleA;
import app.mub.adapter.MubListAdapter;
import app.mub.viewmodel.ModulePageDeleter;
import app.mub.viewmodel.MubPostSyncViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.share.ui.BaseStreamFragment;
import app.util.DataUtils;

import java.util.EnumSet;
import java.util.List;

public class MubVideoListFragment extends BaseStreamFragment implements SwipeRefreshLayout.OnRefreshListener, MubListAdapter.RecentMubAdapterListener {
    /**
     * Taken from the arguments and replaced by the saved copy on restore. It must be non-null and
     * carry "module_id" by the time onViewCreated runs.
     */
    public Bundle argsBundle;
    public MubListAdapter adapter;

    public View emptyView;
    public View errorView;
    public RequestParameters adRequestParameters;
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public ProgressBar loadMoreBar;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Both pending fields are read by ListPrefsListener when the interstitial closes, and a
     * non-empty pendingBundle takes priority over pendingMenuItem.
     */
    public Bundle pendingBundle = null;
    public MenuItem pendingMenuItem = null;
    public RecyclerEmptyErrorView list;

    public MubPostSyncViewModel viewModel;

    public MubVideoListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            argsBundle = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_video);
        list = rootView.findViewById(R.id.video_list);
        loadMoreBar = rootView.findViewById(R.id.loadMoreBar);
        emptyView = rootView.findViewById(R.id.empty_view);
        errorView = rootView.findViewById(R.id.error_view);
        Button retryBtn = rootView.findViewById(R.id.retry_btn);
        // Retry enqueues the same sync work as reaching the bottom of the list, but only when
        // online; otherwise a toast says there is no connection.
        retryBtn.setOnClickListener(v -> {
            if (NetworkUtils.isConnected(requireContext())) {
                if (viewModel != null && argsBundle != null) {
                    viewModel.enqueueSyncWork(argsBundle);
                }
            } else {
                String message = getString(R.string.error_msg_not_network_connection);
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        ImageView errorIcon = rootView.findViewById(R.id.empty_icon);
        if (errorIcon != null)
            errorIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));

        swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColor(requireContext(), true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireContext(), false));
        swipeRefresh.setOnRefreshListener(this);
        // The plain adapter is created here, before onViewCreated decides whether to wrap it for
        // ads.
        adapter = new MubListAdapter(requireActivity(), this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If any ad setup step throws, the plain adapter is attached instead, so the list still
        // shows posts.
        boolean isEnableAds = AppConfig.shouldShowNativeWpPostList(requireContext());
        if (isEnableAds) {
            FragmentActivity fragmentActivity = requireActivity();
            MubListAdapter originalAdapter = adapter;
            try {
                EnumSet AD_ASSETS = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
                // Requests carry empty keywords and no location, only the desired asset set.
                adRequestParameters = new RequestParameters.Builder().location(null).keywords("").desiredAssets(AD_ASSETS).build();
                MoPubNativeAdPositioning.MoPubServerPositioning adPositioning =
                        new MoPubNativeAdPositioning.MoPubServerPositioning();
                adRecyclerAdapter = new MoPubRecyclerAdapter(fragmentActivity, originalAdapter, adPositioning);
                FacebookAdRenderer facebookVideoAdRenderer =
                        new FacebookAdRenderer(new FacebookAdRenderer
                                .FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build()
                        );
                GooglePlayServicesAdRenderer gPlayVideoAdRenderer =
                        new GooglePlayServicesAdRenderer(new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());
                MoPubStaticNativeAdRenderer mopubBannerAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());
                // One renderer is registered per ad layout. The first batch of ads is requested
                // only after the recycler has its adapter.
                adRecyclerAdapter.registerAdRenderer(facebookVideoAdRenderer);
                adRecyclerAdapter.registerAdRenderer(gPlayVideoAdRenderer);
                adRecyclerAdapter.registerAdRenderer(mopubBannerAdRenderer);
                setupRecycler(adRecyclerAdapter);
                loadAds(true);
            } catch (Exception ex) {
                setupRecycler(originalAdapter);
            }
        } else {
            setupRecycler(adapter);
        }

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                boolean isBtmReached = !recyclerView.canScrollVertically(1);
                // Load-more needs all of the following: the list at rest at the bottom, no refresh
                // or load-more showing, and at least one full page of items. With 10 per page, a
                // list of 7 rows never asks for more, because the first page was already short.
                if(isBtmReached && newState == RecyclerView.SCROLL_STATE_IDLE && !(swipeRefresh != null && swipeRefresh.isRefreshing()) && !(loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE) && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() >= AppConfig.getApiWpMubPerPage()) {
                    if (viewModel != null && argsBundle != null) {
                        if (NetworkUtils.isConnected(requireContext()))
                            viewModel.enqueueSyncWork(argsBundle);
                        else {
                            String message = getString(R.string.error_msg_not_network_connection);
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The view model is scoped to this fragment, while every observer uses the view lifecycle.
        // The observers therefore stop at onDestroyView and are added again when the view is
        // recreated.
        viewModel = new ViewModelProvider(this).get(MubPostSyncViewModel.class);
        viewModel.loadPagedPosts(argsBundle);
        viewModel.pagedListLiveData.observe(getViewLifecycleOwner(), new ContentResultObserver(this));
        int moduleId = argsBundle.getInt("module_id");
        String uniqueWorkName = DataUtils.getWorkName("mub_post_refresh_work", moduleId);
        MubPostSyncViewModel localBase = viewModel;
        // Clears finished work records from WorkManager's store before observing, so finished runs
        // from earlier are less likely to appear as the current state.
        localBase.workManager.pruneWork();
        LiveData<List<WorkInfo>> localruntimeData = localBase.workManager.getWorkInfosByTagLiveData(uniqueWorkName);
        localruntimeData.observe(getViewLifecycleOwner(), new ListStateObserver(this));
        // The refresh tag comes from DataUtils.getWorkName, while the load-more tag is plain
        // concatenation. The observers see only work tagged with exactly these strings.
        uniqueWorkName = "mub_load_more_work" + moduleId;
        localBase.workManager.getWorkInfosByTagLiveData(uniqueWorkName).observe(getViewLifecycleOwner(), new LoadingStateObserver(this));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the view model has already loaded with the original
        // arguments. The restored bundle serves later retries and refreshes. The layout manager
        // set in setupRecycler gets its scroll state back.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            argsBundle = savedInstanceState.getBundle("key_bundle");
            if (list != null && list.getLayoutManager() != null) {
                Parcelable mList = savedInstanceState.getParcelable("parcelable.recycler.layout");
                list.getLayoutManager().onRestoreInstanceState(mList);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", argsBundle);
        if (list != null && list.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", list.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ad adapter together with the view. The listener removed below is the one
        // registered in onResume.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        PrefsStore.unregisterPreferenceListener(requireContext(), prefListener);
        super.onDestroyView();
    }

    /**
     * Called once per view creation, with either the ad wrapper or the plain adapter. The empty
     * and error views are handed to the list, which ListStateObserver later switches.
     */
    public final void setupRecycler(RecyclerView.Adapter listAdapter) {
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(listAdapter);
        list.setEmptyView(emptyView);
        list.setErrorView(errorView);
    }


    @Override
    public void onRefresh() {
        // Posts are reloaded first, then the existing ads are refreshed rather than loaded anew.
        reloadPosts();
        loadAds(false);
    }

    public final void reloadPosts() {
        if (viewModel != null && argsBundle != null) {
            int moduleId = argsBundle.getInt("module_id");
            // The page counter is reset to 1, deleting the module's stored pages is queued on the
            // disk executor, and then refresh work is enqueued. The delete runs asynchronously, so
            // nothing here orders it before the work.
            PrefsStore.setMubPageNumber(requireContext(), moduleId, 1);
            MubPostSyncViewModel localBase = viewModel;
            localBase.executors.diskIO.execute(new ModulePageDeleter(localBase, moduleId));
            viewModel.enqueueRefreshSync(argsBundle);
        }
    }

    public final void loadAds(boolean isFirstLoad) {
        // Does nothing without the ad adapter, and swallows ad exceptions so a failed ad request
        // does not reach the list.
        try {
            if (adRecyclerAdapter != null) {
                String adUnit  = AppConfig.getMopubNativeWpPostListId();
                if (isFirstLoad) {
                    if (adRequestParameters != null)
                        adRecyclerAdapter.loadAds(adUnit, adRequestParameters);
                    else
                        adRecyclerAdapter.loadAds(adUnit);
                } else {
                    if (adRequestParameters != null)
                        adRecyclerAdapter.refreshAds(adUnit, adRequestParameters);
                    else
                        adRecyclerAdapter.refreshAds(adUnit);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is handled here and consumed. Any other item is stored as pending. When an
        // interstitial is ready, that item is left to the interstitial-closed path in
        // ListPrefsListener; otherwise it is handled right away.
        if (item.getItemId() == R.id.menu_refresh) {
            reloadPosts();
            return true;
        } else {
            pendingMenuItem = item;
            boolean isInterstitialReady = ((MyMainActivity) requireActivity()).isInterstitialReady();
            if (isInterstitialReady)
                ((MyMainActivity) requireActivity()).showInterstitial();
            else {
                handleMenuItem(pendingMenuItem);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void handleMenuItem(MenuItem item) {
       // Three ids open a list screen without a transition. Any other item only clears the pending
       // reference.
       if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
           requireActivity().startActivity(intent);
       } else if (item.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
           requireActivity().startActivity(intent);
       } else if (item.getItemId() == R.id.action_recent_watched) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
           requireActivity().startActivity(intent);
       }
        pendingMenuItem = null;
    }

    public final void openPost(Bundle data) {
        Intent intent = DataUtils.createBundleIntent("i_bundle", data);
        // For example, format "Video" with is_web true and a YouTube videoUrl opens the YouTube
        // screen, while another URL opens the web screen. A video with neither flag opens the Exo
        // screen, and any other format opens PostDetailActivity. The format match ignores case.
        if (data.getString("format").equalsIgnoreCase("video")) {
            if ((data.getBoolean("is_web") || data.getBoolean("is_iframe"))) {
               if (AppUtils.isYoutubeUrl(data.getString("videoUrl"))) {
                    startTargetActivity(intent, MubPostDetailYoutubeActivity.class, data);
                } else {
                    startTargetActivity(intent, MubPostDetailWebActivity.class, data);
                }
            } else {
                startTargetActivity(intent, MubPostDetailExoActivity.class, data);
            }
        } else {
            startTargetActivity(intent, PostDetailActivity.class, data);
        }

        pendingBundle = null;
    }

    /**
     * Returns null on any failure, such as a position outside the list, so callers must check the
     * result.
     */
    public final TimingSampleA getPostAt(int position) {
        try {
            MubListAdapter adapter = this.adapter;
            // Use the original position when ads are mixed into the feed
            try {
                if (adRecyclerAdapter != null) {
                    // With one ad above it, adapter position 5 maps back to content position 4.
                    position = adRecyclerAdapter.getOriginalPosition(position);
                }
            } catch (Exception ignored) {
            }
            return adapter.differ.getItem(position);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * These keys match the ones openPost reads. The int flags become true only when equal to 1, so
     * isWeb values of 0 and 2 both give false.
     */
    public final Bundle postToBundle(TimingSampleA post) {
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
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        return bundle;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any spinner when the fragment pauses, using the same 250 ms delay that
        // ListStateObserver uses for finished work.
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(new HideRefreshTask(this), 250L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onDestroyView.
        PrefsStore.registerPreferenceListener(requireContext(), prefListener);
    }

    /**
     * A single instance, so the object unregistered is the one that was registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new ListPrefsListener(this);
}
