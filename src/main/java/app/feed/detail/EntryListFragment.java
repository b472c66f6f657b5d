/*
 * Shows a paged list of feed entries whose source is picked from the fragment arguments: bookmarks
 * for position 2, else a category, a feed or all entries. When ads are enabled, the list adapter
 * is wrapped in a MoPub ad adapter. onViewCreated builds the adapter, the view model and a paged
 * LiveData, which it feeds into the view model's MediatorLiveData. It then watches tagged refresh
 * work and runs the initial refresh. Pull-to-refresh reruns the refresh as a manual one and also
 * refreshes the ads.
 */
package app.feed.detail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.Fragment;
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

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;
import com.garnetec.app.ui.view.RecyclerEmptyErrorView;

import app.core.AppConfig;
import app.data.model.entity.PositionedStat;
import app.feed.adapter.EntryAdapter;
import app.feed.viewmodel.FeedViewModel;
import app.notify.AppUtils;
import app.notify.PrefsStore;
import app.search.SearchHistoryUtils;

import java.util.EnumSet;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Paged list of feed entries with optional native ads.
 */
public class EntryListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        EntryAdapter.EntryClickListener {

    /**
     * Passed as the source tag when openEntry records search history.
     */
    public static final String TAG = EntryListFragment.class.getSimpleName();

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerEmptyErrorView recyclerView;
    public View emptyView;

    public FeedViewModel viewModel;

    public EntryAdapter entryAdapter;
    public MoPubRecyclerAdapter adAdapter;
    public RequestParameters adRequestParams;
    /**
     * Cleared to null each time openEntry launches a detail screen.
     */
    public Bundle pendingBundle = null;

    /**
     * Kept so onDestroyView can detach it from viewModel.entries. The view model outlives the
     * view, so a recreated view would otherwise add a second paged source feeding the same
     * mediator.
     */
    private LiveData pagedSource;

    /**
     * Registered in onResume and unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new PrefChangeListener(this);

    /**
     * The bundle must carry the keys read later ("position", "feed_id", "cat_id", "is_category",
     * "is_refresh_category"); requireArguments throws if no arguments were set.
     */
    public static EntryListFragment newInstance(Bundle bundle) {
        EntryListFragment fragment = new EntryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //========================
    // NAVIGATION LAUNCHER
    //========================

    public final ActivityResultLauncher<Intent> detailLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DetailResultCallback(this));

    //========================
    // LIFECYCLE
    //========================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_list, container, false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.entry_list);
        emptyView = view.findViewById(R.id.empty_view);

        // appearance configuration
        swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColor(requireActivity(), true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireActivity(), false));
        swipeRefresh.setOnRefreshListener(this);

        //===================
        // Recycler view
        //===================

        entryAdapter = new EntryAdapter(requireActivity(), R.layout.list_item_entry, this);

        int pos = requireArguments().getInt("position");
        // Position 2 is the bookmarks page, which refreshEntries never syncs, so pull-to-refresh
        // is turned off there.
        swipeRefresh.setEnabled(!Objects.equals(pos, 2));

        return view;
    }

    @Override
    public void onDestroyView() {
        // The ad adapter exists only when ads were set up, and is destroyed together with the
        // view.
        if (adAdapter != null) {
            adAdapter.destroy();
        }
        // Removes this view's paged source and forgets it, so the next onViewCreated can attach a
        // fresh one.
        if (viewModel != null && pagedSource != null) {
            viewModel.entries.removeSource(pagedSource);
            pagedSource = null;
        }
        // unregister
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a RefreshStopTask 250 ms later, timed with swipeRefresh's animation; nothing
        // happens if the view was never created.
        saveScrollState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // register
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int pos = requireArguments().getInt("position");
        int feedId = requireArguments().getInt("feed_id", -1);
        boolean isFeedRefresh = requireArguments().getBoolean("is_refresh_category");

        //=============================
        // BUILD RECYCLER AND AD ADAPTER
        //=============================

        boolean shouldShowAd = false;
        // Bookmarks, a single feed (id above 0) and refresh-category pages need only the local ad
        // switch. Other pages also need the remote flag: for example position 0 with feed_id -1
        // and no refresh flag shows ads only if both are true.
        if (Objects.equals(pos, 2) || feedId > 0 || isFeedRefresh) {
            shouldShowAd = AppConfig.shouldShowNativeEntryList(requireContext());
        } else {
            shouldShowAd = AppConfig.shouldShowNativeEntryList(requireContext()) &&
                    FirebaseRemoteConfig.getInstance().getBoolean("show_natives_entry_list_categories");
        }

        if (shouldShowAd) {
            FragmentActivity activity = requireActivity();

            try {

                final EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                        EnumSet.of(
                                RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
                        );

                // Builds the request parameters once. loadAds uses them for both the first load
                // and later refreshes.
                this.adRequestParams = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(desiredAssets)
                        .build();

                // Wraps entryAdapter and inserts ads at server-chosen positions, so adapter
                // positions no longer match list positions; getEntryAt maps them back.
                adAdapter = new MoPubRecyclerAdapter(activity, entryAdapter,
                        new MoPubNativeAdPositioning.MoPubServerPositioning());

                ViewBinder mopubBinder = new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build();

                FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build()
                );

                GooglePlayServicesAdRenderer gsAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build()
                );

                MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(mopubBinder);

                // One renderer is registered for each ad network's layout, each bound to its own
                // view ids.
                adAdapter.registerAdRenderer(facebookAdRenderer);
                adAdapter.registerAdRenderer(gsAdRenderer);
                adAdapter.registerAdRenderer(adRenderer);

                // The wrapper, not entryAdapter, is installed, so the list shows ads.
                setupList(adAdapter);

                // sync ads
                loadAds(true);

            } catch (Exception e) {
                // Any failure while building the ad pipeline falls back to the plain list, so
                // entries still appear.
                setupList(entryAdapter);
            }

        } else {
            setupList(entryAdapter);
        }

        //============================
        // BUILD VIEW MODEL
        //============================

        viewModel = new ViewModelProvider(this).get(FeedViewModel.class);

        //============================
        // FETCH WORKS
        //============================

        // Paged source depends on position, category and feed
        Bundle args = requireArguments();
        int argPosition = args.getInt("position");
        int argFeedId = args.getInt("feed_id", -1);
        boolean argIsCategory = args.getBoolean("is_category");
        DataSource.Factory<Integer, PositionedStat> factory;
        // Source priority: bookmarks first, then is_category, then feed_id above 0, else all
        // entries. A category page therefore ignores any feed_id it also carries.
        if (Objects.equals(argPosition, 2)) {
            factory = viewModel.repository.database.entryDao().getBookmarkedEntries();
        } else if (argIsCategory) {
            int argCatId = args.getInt("cat_id");
            factory = viewModel.repository.database.entryDao().getEntriesByCategory(argCatId);
        } else if (argFeedId > 0) {
            factory = viewModel.repository.database.entryDao().getEntriesByFeed(argFeedId);
        } else {
            factory = viewModel.repository.database.entryDao().getAllEntries();
        }
        // Pages of 20 items, prefetching when the view is within 20 items of the loaded edge. The
        // first load asks for 60, placeholders fill the unloaded slots, and the list has no size
        // cap.
        PagedList.Config pagingConfig = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20).setEnablePlaceholders(true).setInitialLoadSizeHint(60).setMaxSize(Integer.MAX_VALUE).build();
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        // Page loading runs on the view model's networkIO executor, off the main thread.
        Executor fetchExecutor = viewModel.appExecutors.networkIO;
        Executor notifyExecutor = ArchTaskExecutor.getMainThreadExecutor();
        LiveData pagingList =
                new LivePagedListBuilder(factory, pagingConfig).setFetchExecutor(fetchExecutor).build();

        MediatorLiveData entries = viewModel.entries;
        pagedSource = pagingList;
        // Each new PagedList from the builder is forwarded into the shared mediator, which
        // EntriesObserver watches below.
        entries.addSource(
                pagingList,
                (Observer<PagedList>) entries::setValue
        );

        // Bound to the view lifecycle, so observation stops when the view is destroyed while the
        // view model lives on.
        viewModel.entries.observe(getViewLifecycleOwner(),
                new EntriesObserver(this));

        //==========================================
        // MANUAL REFRESH CAT OR FEEDS
        //==========================================

        int catId = requireArguments().getInt("cat_id", -1);
        // The work tags append the raw id, -1 for a missing one, as refreshEntries passes it to
        // the view model.
        viewModel.refreshWork.getWorkInfosByTagLiveData("tag_cat_feeds_refresh_work" + catId)
                .observe(getViewLifecycleOwner(), new CategorySyncObserver(this, catId));


        // Tags append the raw id: feed 7 watches "tag_feed_refresh_work7", and a missing id gives
        // "tag_feed_refresh_work-1".
        int refreshFeedId = requireArguments().getInt("feed_id", -1);
        viewModel.refreshWork.getWorkInfosByTagLiveData("tag_feed_refresh_work" + refreshFeedId)
                .observe(getViewLifecycleOwner(), new FeedSyncObserver(this, refreshFeedId));


        //============================
        //  INITIAL LOAD
        //============================

        refreshEntries(true);

    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh is the manual path: it refreshes ads and always starts a sync, ignoring
        // the refreshed-once preferences.
        refreshEntries(false);
    }

    //=====================================
    // HELPERS
    //=====================================

    public final PositionedStat getEntryAt(int pos) {
        // Returns null when the position cannot be mapped or read.
        PositionedStat entry = null;
        try {
            // Map the adapter position past inserted ads
            try {
                if (adAdapter != null) {
                    // Turns an adapter position into a list position by skipping inserted ads. For
                    // example, with one ad at position 3, adapter position 5 maps to 4.
                    pos = adAdapter.getOriginalPosition(pos);
                }
            } catch (Exception e) {
                return null;
            }
            // With placeholders enabled, an item not loaded yet can come back as null.
            entry = (PositionedStat) entryAdapter.pagedList.getItem(pos);
        } catch (Exception e) {
            // ignore
        }

        return entry;
    }

    public final void openEntry(Bundle bundle) {
        final Intent intent = new Intent();
        final int position = bundle.getInt("position");
        bundle.getInt("entry_id");
        final String title = bundle.getString("title");
        final String b_url = bundle.getString("b_url");

        // Bookmarks (position 2) always use the single-entry layout; other pages use it only when
        // the remote flag is on.
        boolean isSingleLayout = FirebaseRemoteConfig.getInstance().getBoolean("is_single_entry_detail_layout") ||
                Objects.equals(position, 2);

        if (isSingleLayout) {
            intent.setClass(requireContext(), EntryDetailActivity.class);
            intent.putExtra("is_single_layout", true);
        } else {
            intent.setClass(requireContext(), EntryDetailsActivity.class);
        }

        // The whole bundle travels under "i_bundle", the key EntryPagerFragment reads from its
        // activity's intent.
        intent.putExtra("i_bundle", bundle);

        // Add Search History
        SearchHistoryUtils.addToHistory(requireContext(), title, b_url, TAG);

        // Start
        detailLauncher.launch(intent);
        pendingBundle = null;
    }

    public final void refreshEntries(boolean isInitialLoad) {

        // The initial load skips this because onViewCreated has already loaded the ads.
        if (!isInitialLoad) loadAds(false);

        // Before onViewCreated has built the view model, only the ad refresh above can happen.
        if (viewModel == null) return;

        int pos = requireArguments().getInt("position");
        int feedId = requireArguments().getInt("feed_id", -1);
        int catId = requireArguments().getInt("cat_id", -1);
        boolean isCategory = requireArguments().getBoolean("is_category");
        boolean is_refresh_category = requireArguments().getBoolean("is_refresh_category");

        if (isInitialLoad) {
            // Initial load: the bookmarks page never syncs. A feed page syncs unless
            // "is_feed_refreshed_<id>" is true. Otherwise, a refresh-category page syncs unless
            // "is_category_refreshed_<catId>" is true. Any other page starts no sync.
            if (!Objects.equals(pos, 2)) {
                // refresh FEED
                if (feedId > 0) {
                    // prevent sync
                    boolean isFeedRefreshed = PreferenceManager.getDefaultSharedPreferences(requireContext())
                            .getBoolean("is_feed_refreshed_" + feedId, false);

                    if (!isFeedRefreshed) {
                        viewModel.refreshFeed(feedId);
                    }

                } else if (is_refresh_category) {

                    // prevent sync
                    boolean isCatRefreshed = PreferenceManager.getDefaultSharedPreferences(requireContext())
                            .getBoolean("is_category_refreshed_" + catId, false);

                    if (!isCatRefreshed) {
                        viewModel.refreshCategory(catId, isCategory);
                    }
                }

            }
        }

        // manual refresh
        else if (!Objects.equals(pos, 2)) {
            // Manual refresh: a feed id above 0 refreshes that feed; anything else refreshes the
            // category, passing -1 when no cat_id was given.
            if (feedId > 0) {
                // Fetch Latest FEED
                viewModel.refreshFeed(feedId);
            } else {
                // fetch latest categories
                viewModel.refreshCategory(catId, isCategory);
            }
        }

    }

    /**
     * Does nothing without an ad adapter. isInit picks the first load over a refresh, with the
     * built parameters when they exist; any ad failure is ignored.
     */
    public final void loadAds(boolean isInit) {
        try {
            if (adAdapter != null) {
                String keyID = AppConfig.getMopubNativeEntryListId();
                if (isInit) {
                    if (adRequestParams != null) {
                        adAdapter.loadAds(keyID, adRequestParams);
                    } else {
                        adAdapter.loadAds(keyID);
                    }
                } else {
                    if (adRequestParams != null) {
                        adAdapter.refreshAds(keyID, adRequestParams);
                    } else {
                        adAdapter.refreshAds(keyID);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public final void saveScrollState() {
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(new RefreshStopTask(this), 250L);
        }
    }

    /**
     * The position is in adapter terms, so it includes any inserted ads.
     */
    public final void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Receives either the ad wrapper or entryAdapter, and also links the empty view to the list.
     */
    public final void setupList(RecyclerView.Adapter viewAdapter) {

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(viewAdapter);
        recyclerView.setEmptyView(emptyView);

    }


}
