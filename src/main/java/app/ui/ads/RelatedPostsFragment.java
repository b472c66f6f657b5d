/*
 * Shows a list of related posts with optional native ads mixed in and a rectangle banner above,
 * and sends taps on posts to the right screen. onViewCreated builds the post adapter and loads the
 * banner. When native ads are enabled it wraps the adapter in a MoPubRecyclerAdapter with three
 * renderers. It then creates the view model and observes its post data and two unique work
 * queries. Ads shift list positions, so every tap goes through getPostAt, which maps the position
 * back to the post list, and then buildPostArgs packs that post into a Bundle. Banner views are
 * created in loadAds and released in destroyAds, and the preference listener is registered in
 * onResume and removed in onDestroyView.
 */
package app.ui.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailYoutubeActivity;

import java.util.EnumSet;

import app.data.AdLoader;
import app.core.AppConfig;
import app.model.timing.TimedItem;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import com.news.app.ui.adapters.wordpress.PostListAdapter;
import app.share.related.viewmodel.RelatedPostsViewModel;

public class RelatedPostsFragment extends BaseVideoPostFragment implements PostListAdapter.AdapterCallback {

    /**
     * Implemented by the host context; receives the post Bundle when a video plays inside the host
     * instead of in a separate activity.
     */
    public interface OnPostSelectedListener {
        void onPostSelected(final Bundle args);
    }

    /**
     * Assigned in onViewCreated, so lifecycle methods that can run before it check for null.
     */
    public RelatedPostsViewModel viewModel;
    /**
     * Stays null when the attached context does not implement OnPostSelectedListener.
     */
    public OnPostSelectedListener listener;
    public PostListAdapter adapter;
    /**
     * Assigned only on the native-ad path of onViewCreated; getPostAt uses it to turn list
     * positions into post indexes.
     */
    public MoPubRecyclerAdapter moPubAdapter;
    public RequestParameters adRequestParameters;
    /**
     * Registered in onResume and unregistered in onDestroyView, so it only receives changes while
     * the view exists.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener3(this);
    /**
     * Each call to loadAds sets at most one of these three banner views, based on the configured
     * network.
     */
    public MoPubView moPubBannerView;
    public AdView facebookAdView;
    public com.google.android.gms.ads.AdView admobAdView;

    /**
     * Opens PremiumSecondaryDialog with the same arguments used to open the post; a position that
     * maps to no post (for example an ad slot) is ignored.
     */
    @Override
    public void onItemOptionsClick(final int position) {
        final TimedItem item = getPostAt(position);
        if (item == null) return;
        final Bundle bundle = buildPostArgs(item);
        final PremiumSecondaryDialog dialog = new PremiumSecondaryDialog();
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * Video posts flagged as web or iframe open a YouTube or web activity, chosen by videoUrl.
     * Other videos play through the host listener, behind PremiumDialog when shouldShowAd says so
     * and the user has no premium. Non-video formats open PostDetailActivity. Example: format
     * "Video", isWeb 0, isIFrame 0, shouldShowAd true, no premium, so PremiumDialog is shown.
     */
    @Override
    public void onItemClick(final int position) {
        final TimedItem item = getPostAt(position);
        if (item == null) return;
        final Bundle bundle = buildPostArgs(item);
        final Intent intent = new Intent();
        // Detail activities get the post arguments nested under one extra, together with the
        // goHome flag.
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", goHome);
        // The comparison ignores case, so "VIDEO" and "video" both count as video posts.
        if (item.format.equalsIgnoreCase("video")) {
            if (item.isWeb == 1 || item.isIFrame == 1) {
                //open web view if needed
                if (AppUtils.isYoutubeUrl(item.videoUrl)) {
                    intent.setClass(requireContext(), WpPostDetailYoutubeActivity.class);
                } else {
                    intent.setClass(requireContext(), WpPostDetailWebActivity.class);
                }
                launchActivity(requireActivity(), intent, bundle);
            } else {
                // For in-place videos, the post arguments decide whether premium gating applies
                // before playback.
                if (shouldShowAd(bundle)) {
                    if (PrefsStore.hasPremium(requireContext())) {
                        listener.onPostSelected(bundle);
                    } else {
                        PremiumDialog dialog = PremiumDialog.newInstance(bundle);
                        dialog.show(getChildFragmentManager(), dialog.getTag());
                    }
                } else {
                    listener.onPostSelected(bundle);
                }
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchActivity(requireActivity(), intent, bundle);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the interface makes the cast fail; the exception is
        // swallowed and listener keeps its previous value.
        try {
            listener = (OnPostSelectedListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation resets the view model; a restored instance keeps its loaded state.
        if (savedInstanceState == null) {
            if (viewModel != null) viewModel.reset();
        }
    }

    @Override
    public void onDestroyView() {
        // The native-ad adapter is released before the view goes, and then the banners are
        // destroyed while getView still returns the layout that destroyAds clears.
        if (moPubAdapter != null) moPubAdapter.destroy();
        destroyAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the view model's state when the fragment itself is finally destroyed, not just
        // its view.
        if (viewModel != null) viewModel.reset();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The AdMob banner is paused and resumed together with the fragment, so it stops
        // refreshing while hidden.
        if (admobAdView != null) admobAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), preferenceListener);
        if (admobAdView != null) admobAdView.resume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMoreButton.setOnClickListener(new StopClickListener(this));
        adapter = new PostListAdapter(requireContext(), this);
        // loadAds calls requireView, so it has to run after super.onViewCreated has attached the
        // view.
        loadAds();
        // Setup native ads
        // Check if native ads is enabled
        final boolean shouldShow = AppConfig.shouldShowNativeWpPostDetail(requireContext());
        // The label lets the setup catch block skip the ad-loading step and leave the list on the
        // plain adapter.
        nativeAds:
        if (shouldShow) {
            final FragmentActivity activity = requireActivity();
            // This local copy is the inner adapter that MoPubRecyclerAdapter wraps and that the
            // catch block falls back to.
            final PostListAdapter adapter = this.adapter;
            try {
                EnumSet<RequestParameters.NativeAdAsset> requestingVideoAssets =
                        EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
                // Asks for only the listed assets, with no location and empty keywords.
                adRequestParameters = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(requestingVideoAssets).build();
                // Setup our MoPubRecyclerAdapter with ServerPositioningSource.
                moPubAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
                // Setup facebook ad renderer
                final FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer
                        .FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                        .textId(R.id.native_ad_body)
                        .mediaViewId(R.id.native_ad_media)
                        .adIconViewId(R.id.native_ad_icon)
                        .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                        .advertiserNameId(R.id.native_ad_title)
                        .callToActionId(R.id.native_ad_call_to_action)
                        .build();
                // Each network gets its own layout and view ids; the renderers registered below
                // map a loaded ad onto one of these layouts.
                FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);
                // Setup admob ad renderer
                final GooglePlayServicesViewBinder admobViewbinder = new GooglePlayServicesViewBinder
                        .Builder(R.layout.native_ad_list_item_admob_video)
                        .mediaLayoutId(R.id.native_media_layout)
                        .iconImageId(R.id.native_icon_image)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .callToActionId(R.id.native_cta)
                        .build();
                GooglePlayServicesAdRenderer admobRenderer = new GooglePlayServicesAdRenderer(admobViewbinder);
                // Setup mopub ad renderer
                final ViewBinder mopubViewBinder = new ViewBinder
                        .Builder(R.layout.native_ad_static_mopub)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image).build();
                MoPubStaticNativeAdRenderer mopubRenderer = new MoPubStaticNativeAdRenderer(mopubViewBinder);
                // Register ad renderers
                moPubAdapter.registerAdRenderer(facebookAdRenderer);
                // All three renderers are registered on the same adapter, so an ad from any of
                // these networks can be drawn in the list.
                moPubAdapter.registerAdRenderer(admobRenderer);
                moPubAdapter.registerAdRenderer(mopubRenderer);
                // Setup recyclerView
                setupRecyclerView(moPubAdapter);
            } catch (Exception ignored) {
                // Still continue
                setupRecyclerView(adapter);
                // Setup failed after the plain adapter was attached, so loading native ads is
                // skipped.
                break nativeAds;
            }
            try {
                //load the ads
                if (moPubAdapter != null) {
                    // Loading starts only after the recycler view holds moPubAdapter; the request
                    // parameters built above are used when present.
                    String adId = AppConfig.getMopubNativeWpPostDetailId();
                    if (adRequestParameters != null) {
                        moPubAdapter.loadAds(adId, adRequestParameters);
                    } else {
                        moPubAdapter.loadAds(adId);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // With native ads disabled, the list uses the post adapter directly and getPostAt
            // needs no position translation.
            setupRecyclerView(adapter);
        }
        // The view model is scoped to this fragment. Arguments must be set before setup and
        // refresh, which read them.
        viewModel = new ViewModelProvider(this).get(RelatedPostsViewModel.class);
        viewModel.arguments = requireArguments();
        viewModel.setup();
        viewModel.refresh();
        final RelatedPostsViewModel viewModel = this.viewModel;
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // are attached again in the next onViewCreated.
        viewModel.postsData.observe(getViewLifecycleOwner(), new WorkInfoObserver(this));
        viewModel.workManager.getWorkInfosForUniqueWorkLiveData("related_wp_post_refresh_work").observe(getViewLifecycleOwner(), new WorkStateObserver(this));
        viewModel.workManager.getWorkInfosForUniqueWorkLiveData("related_wp_post_load_more_work").observe(getViewLifecycleOwner(), new WorkListObserver(this));
    }

    /**
     * Releases whichever banner loadAds created, drops the Facebook and MoPub references, then
     * empties and hides the rectangle container. Any exception ends the cleanup early without
     * being reported.
     */
    public void destroyAds() {
        //destroy ads
        try {
            //admob
            if (admobAdView != null) admobAdView.destroy();
            //facebook
            if (facebookAdView != null) {
                facebookAdView.destroy();
                facebookAdView = null;
            }
            //mopub
            if (moPubBannerView != null) {
                moPubBannerView.destroy();
                moPubBannerView = null;
            }
            if (getView() != null) {
                final RelativeLayout adLayoutRect = getView().findViewById(R.id.bannerLayoutRectangle);
                if (adLayoutRect != null) adLayoutRect.removeAllViews();
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps an adapter position to a post. With native ads, moPubAdapter removes ad slots from the
     * count: if one ad sits above, position 3 becomes post index 2. It returns null when the
     * lookup throws, for example when the position is out of range.
     */
    public final TimedItem getPostAt(int position) {
        TimedItem item = null;
        try {
            final PostListAdapter adapter = this.adapter;
            try {
                // Translate position to original if ads are available
                if (moPubAdapter != null) position = moPubAdapter.getOriginalPosition(position);
            } catch (Exception ignored) {
            }
            item = adapter.differ.getItem(position);
        } catch (Exception ignored) {
        }
        return item;
    }

    /**
     * Copies every post field the detail screens and dialogs receive into a new Bundle; the int
     * flags isIFrame and isWeb become booleans that are true only for the value 1.
     */
    public Bundle buildPostArgs(final TimedItem item) {
        final Bundle bundle = new Bundle();
        bundle.putInt("post_id", item.postId);
        bundle.putString("title", item.title);
        bundle.putString("date", item.date);
        bundle.putLong("date_millis", item.dateMillis);
        bundle.putString("content", item.content);
        bundle.putString("format", item.format);
        bundle.putString("posta", item.posta);
        bundle.putString("thumb", item.thumb);
        bundle.putString("thumbFull", item.thumbFull);
        bundle.putString("videoUrl", item.videoUrl);
        bundle.putString("x_stream_data", item.streamData);
        bundle.putString("b_url", item.url);
        bundle.putString("b_categories", item.categories);
        bundle.putString("b_tags", item.tags);
        bundle.putBoolean("is_iframe", item.isIFrame == 1);
        bundle.putBoolean("is_web", item.isWeb == 1);
        return bundle;
    }

    /**
     * Does nothing when the fragment is not added, is being removed, the user has a subscription,
     * or there is no network. Otherwise it picks the banner network from config; an unknown name
     * loads no banner.
     */
    public final void loadAds() {
        if (!isAdded() || isRemoving()) return;
        if (PrefsStore.hasSubscription(requireContext()) || !NetworkUtils.isConnected(requireContext()))
            return;
        final Context context = requireContext();
        final View view = requireView();
        switch (AppConfig.getDefaultBannerRectangleWpPostDetail()) {
            case "admob":
                admobAdView = new com.google.android.gms.ads.AdView(context);
                final String admobId = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                AdLoader.loadAdmobBanner(context, view, admobAdView, admobId);
                break;
            case "mopub":
                moPubBannerView = new MoPubView(context);
                final String moPubId = AppConfig.getMopubBannerRectangleWpPostDetailId();
                AdLoader.loadMopubBanner(context, view, moPubBannerView, moPubId);
                break;
            case "facebook":
                final String facebookId = AppConfig.getFacebookBannerRectangleWpPostDetailId();
                facebookAdView = new com.facebook.ads.AdView(context, facebookId, AdSize.RECTANGLE_HEIGHT_250);
                AdLoader.loadFacebookBanner(context, view, facebookAdView);
                break;
            case "appodeal":
                // The Appodeal banner keeps no view field, so destroyAds has nothing to release
                // for it.
                AdLoader.loadAppodealBanner(requireActivity(), view);
                break;
            default:
                break;
        }
    }
}
