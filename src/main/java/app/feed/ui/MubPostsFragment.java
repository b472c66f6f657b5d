/*
 * Shows a list of related posts, optionally mixed with native ads, plus a rectangle banner, and
 * sends taps on posts to the right detail screen. onViewCreated builds the post adapter, wraps it
 * in a native-ad adapter when enabled, loads the banner, then starts the view model's related-post
 * load and refresh work and observes the paged list and two work tags. Taps pass through
 * getPostItem, which maps list positions back past ad rows, and toBundle, whose keys match those
 * PostDetailFragment.PostSaver reads. Ad views follow the fragment lifecycle. The preference
 * listener is registered in onResume and removed in onDestroyView.
 */
package app.feed.ui;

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
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailYoutubeActivity;

import java.util.EnumSet;

import app.core.AppConfig;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.mub.viewmodel.RelatedPostViewModel;
import app.model.timing.sampling.TimingSampleC;
import app.ui.ads.BaseVideoPostFragment;
import app.ui.ads.PremiumDialog;
import app.ui.common.list.adapter.PostAdapter;
import app.util.DataUtils;
import app.data.AdLoader;

public class MubPostsFragment extends BaseVideoPostFragment implements PostAdapter.ItemClickListener {

    /**
     * Fetched in onCreate and again in onViewCreated; ViewModelProvider(this) returns the same
     * fragment-scoped instance both times, so related posts survive a view rebuild.
     */
    public RelatedPostViewModel viewModel;
    public PostAdapter adapter;
    /**
     * Receives bundles for video posts that open inside the host rather than in a separate
     * activity.
     */
    public Callback callback;
    /**
     * Set only when native ads are enabled and setup got as far as its constructor; while set,
     * list positions include ad slots and must be mapped with getOriginalPosition.
     */
    public MoPubRecyclerAdapter adAdapter;
    public RequestParameters adParams;
    public MoPubView mopubView;
    public AdView facebookAdView;
    public com.google.android.gms.ads.AdView adMobView;

    /**
     * Registered in every onResume and unregistered only in onDestroyView, so it stays registered
     * across onPause.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new HomeBannerPrefListener(this);

    @Override
    public void showPostDialog(int position) {
        // The position comes from the adapter on screen, which may contain ad rows; getPostItem
        // translates it and returns null when the lookup fails.
        TimingSampleC post = getPostItem(position);
        if (post == null) return;
        Bundle args = toBundle(post);

        // Shown in the child fragment manager, so the dialog is tied to this fragment's lifecycle.
        PostDetailFragment f = PostDetailFragment.newInstance(args);
        f.show(getChildFragmentManager(), f.getTag());
    }

    @Override
    public void openPost(int position) {
        TimingSampleC post = getPostItem(position);
        if (post == null) return;
        Bundle args = toBundle(post);
        // The post bundle travels under "i_bundle", and "is_go_home" carries the inherited goHome
        // flag to the detail screen.
        Intent intent = DataUtils.createBundleIntent("i_bundle", args);
        intent.putExtra("is_go_home", goHome);
        String format = post.format;

        // Non-video posts go to PostDetailActivity. Video posts marked web or iframe open a
        // YouTube or web player activity. Other videos go to the host callback, gated behind
        // PremiumDialog when shouldShowAd says so and the user has no premium.
        if (format.equalsIgnoreCase("video")) {
            // Example: a video with isWeb 0, isIFrame 1 and a videoUrl AppUtils treats as YouTube
            // opens MubPostDetailYoutubeActivity.
            if (post.isWeb == 1 || post.isIFrame == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    intent.setClass(requireContext(), MubPostDetailYoutubeActivity.class);
                } else {
                    intent.setClass(requireContext(), MubPostDetailWebActivity.class);
                }
                launchActivity(requireActivity(), intent, args);
            } else if (shouldShowAd(args)) {
                if (PrefsStore.hasPremium(requireContext())) {
                    callback.openPostDetail(args);
                } else {
                    PremiumDialog premiumDialog = PremiumDialog.newInstance(args);
                    premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
                }
            } else {
                callback.openPostDetail(args);
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchActivity(requireActivity(), intent, args);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Callback throws here, and the swallowed exception leaves
        // callback null.
        try {
            callback = (Callback) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        // Only a fresh creation clears cached related posts; after a configuration change or
        // restore the view model keeps its list.
        if (savedInstanceState == null) {
            if (viewModel != null) {
                viewModel.clearRelatedPosts();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears only when the fragment itself is destroyed, not on a mere view teardown.
        if (viewModel != null) {
            viewModel.clearRelatedPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleanup MoPub ad adapter
        if (adAdapter != null) {
            adAdapter.destroy();
        }

        // Banners were attached to the view in loadBannerAd, so they are torn down with it, and
        // the listener registered in onResume is dropped here.
        releaseAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed with the fragment.
        if (adMobView != null) adMobView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);

        if (adMobView != null) {
            adMobView.resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMoreButton.setOnClickListener(new RetryClickListener3(this));
        // Passes this fragment as the adapter's ItemClickListener.
        adapter = new PostAdapter(requireActivity(), this);
        // Uses requireView, which works here because onViewCreated runs after the view exists.
        loadBannerAd();

        // The labeled block lets a failure while building the native-ad adapter fall back to the
        // plain adapter and skip ad loading in one jump.
        nativeAdSetup:
        if (AppConfig.shouldShowNativeWpPostDetail(requireContext())) {
            FragmentActivity activity = requireActivity();
            PostAdapter originalAdapter = adapter;

            try {
                // Assets asked for on each native ad; the renderers below bind them into their
                // layouts.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

                adParams = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(desiredAssets)
                        .build();

                // Server positioning lets the ad server choose where ads sit in the list, which is
                // why getPostItem has to translate positions.
                adAdapter = new MoPubRecyclerAdapter(
                        activity,
                        originalAdapter,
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

                GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());

                MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                // MoPub picks, for each loaded ad, a registered renderer that supports it:
                // Facebook, AdMob or MoPub static.
                adAdapter.registerAdRenderer(facebookAdRenderer);
                adAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                adAdapter.registerAdRenderer(staticNativeAdRenderer);

                // The RecyclerView shows the wrapper, while the original PostAdapter still holds
                // the posts that getPostItem reads through adapter.differ.
                setupRecyclerView(adAdapter);
            } catch (Exception e) {
                setupRecyclerView(originalAdapter);
                break nativeAdSetup;
            }

            // Ad-loading failures are swallowed so the list still works without ads.
            try {
                if (adAdapter != null) {
                    String adUnitId = AppConfig.getMopubNativeWpPostDetailId();
                    // adParams is set in the try above, so this path passes the asset list; the
                    // call without parameters covers only a null adParams.
                    if (adParams != null) {
                        adAdapter.loadAds(adUnitId, adParams);
                    } else {
                        adAdapter.loadAds(adUnitId);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            setupRecyclerView(adapter);
        }

        // Same instance as in onCreate; the fragment arguments are assigned before the load and
        // the refresh work start.
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        viewModel.args = requireArguments();
        viewModel.loadRelatedPosts();
        viewModel.enqueueRefreshRelatedPostsWork();
        // Observers are bound to the view lifecycle, so they stop with onDestroyView and are added
        // again for the next view; the two work tags track refresh and load-more progress
        // separately.
        viewModel.pagedListLiveData.observe(getViewLifecycleOwner(), new HomeResultObserver(this));
        viewModel.workManager.getWorkInfosByTagLiveData("related_mub_post_refresh_work")
                .observe(getViewLifecycleOwner(), new HomeLoadStateObserver(this));
        viewModel.workManager.getWorkInfosByTagLiveData("related_mub_post_load_more_work")
                .observe(getViewLifecycleOwner(), new NetworkStateObserver(this));
    }

    /**
     * Destroys whichever banner loadBannerAd created, then empties the rectangle layout and hides
     * its container; any exception is swallowed so teardown goes on.
     */
    public void releaseAds() {
        try {
            if (adMobView != null) {
                adMobView.destroy();
            }

            if (facebookAdView != null) {
                facebookAdView.destroy();
                facebookAdView = null;
            }

            if (mopubView != null) {
                mopubView.destroy();
                mopubView = null;
            }

            // getView can be null when this runs without a view, so the layout cleanup is skipped
            // then.
            if (getView() != null) {
                RelativeLayout layout = getView().findViewById(R.id.bannerLayoutRectangle);
                if (layout != null) layout.removeAllViews();
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    public final TimingSampleC getPostItem(int position) {
        try {
            // Without an ad adapter the raw position already indexes the posts.
            int actualPosition = position;
            // Map the list position past the inserted native ads
            try {
                if (adAdapter != null) {
                    // Example: with one native ad at list position 2, a tap on position 3 maps to
                    // original position 2.
                    actualPosition = adAdapter.getOriginalPosition(position);
                }
            } catch (Exception ignored) {
            }
            // Any exception here yields null, which both callers check.
            return adapter.differ.getItem(actualPosition);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Flattens a post into the bundle read by the detail screens; the int flags isIFrame and isWeb
     * become booleans, true only for exactly 1, and PostSaver turns them back into 1 or 0.
     */
    public final Bundle toBundle(TimingSampleC post) {
        Bundle args = new Bundle();
        args.putInt("post_id", post.postId);
        args.putString("title", post.title);
        args.putString("date", post.date);
        args.putLong("date_millis", post.dateMillis);
        args.putString("content", post.content);
        args.putString("format", post.format);
        args.putString("posta", post.posta);
        args.putString("thumb", post.thumb);
        args.putString("thumbFull", post.thumbFull);
        args.putString("videoUrl", post.videoUrl);
        args.putString("x_stream_data", post.streamData);
        args.putString("b_url", post.url);
        args.putString("b_categories", post.categories);
        args.putString("b_tags", post.tags);
        args.putBoolean("is_iframe", post.isIFrame == 1);
        args.putBoolean("is_web", post.isWeb == 1);
        return args;
    }

    public final void loadBannerAd() {
        // Skips when the fragment is detached or being removed, because requireContext and
        // requireView below would throw.
        if (!isAdded() || isRemoving()) return;
        // Banners load only for users without a subscription who have a connection; otherwise no
        // ad field is set and releaseAds finds them all null.
        boolean showBanner = !PrefsStore.hasSubscription(requireContext())
                && NetworkUtils.isConnected(requireContext());
        if (!showBanner) return;

        Context context = requireContext();
        View adView = requireView();
        String defaultBanner = AppConfig.getDefaultBannerRectangleWpPostDetail();
        // The starting value is always replaced by the switch below.
        int adType = 1;

        // Example: "facebook" maps to 2 and creates a 250-high Facebook rectangle; an unknown name
        // maps to -1, which no case handles, so no banner loads.
        switch (defaultBanner) {
            case "mopub": adType = 1; break;
            case "admob": adType = 0; break;
            case "appodeal": adType = 3; break;
            case "facebook": adType = 2; break;
            default: adType = -1; break;
        }

        switch (adType) {
            case 0:
                adMobView = new com.google.android.gms.ads.AdView(context);
                String admobUnit = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                AdLoader.loadAdmobBanner(context, adView, adMobView, admobUnit);
                break;
            case 1:
                mopubView = new MoPubView(context);
                String mopubUnit = AppConfig.getMopubBannerRectangleWpPostDetailId();
                AdLoader.loadMopubBanner(context, adView, mopubView, mopubUnit);
                break;
            case 2:
                String fbUnit = AppConfig.getFacebookBannerRectangleWpPostDetailId();
                facebookAdView = new AdView(context, fbUnit, AdSize.RECTANGLE_HEIGHT_250);
                AdLoader.loadFacebookBanner(context, adView, facebookAdView);
                break;
            case 3:
                // Appodeal keeps no view field in this fragment, so releaseAds and onPause don't
                // touch it directly.
                AdLoader.loadAppodealBanner(requireActivity(), adView);
                break;
        }
    }

    /**
     * Implemented by the host activity to open a video post's detail inside the host.
     */
    public interface Callback {
        void openPostDetail(Bundle args);
    }
}
