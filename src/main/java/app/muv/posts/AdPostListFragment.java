/*
 * Shows a list of posts related to a video post, adds native ads to the list when the config
 * allows it, and shows a rectangle banner from one ad network chosen by the config. The posts come
 * from RelatedPostViewModel as a paged list, and progress is driven by observers of its refresh
 * and load-more work tags. Every click goes through the same steps: getPostAt maps the adapter
 * position back to a post, buildArguments turns it into a Bundle, and onPostClick routes that
 * Bundle to a detail activity, the host listener or a premium dialog. The lifecycle methods pause,
 * resume and destroy the banner views, and they register the preference listener in onResume and
 * unregister it in onDestroyView.
 */
package app.muv.posts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.util.DataUtils;
import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.window.TimingWindowC;
import app.muv.viewmodel.RelatedPostViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.ui.adapters.RelatedPostAdapter;
import app.ui.ads.BaseVideoPostFragment;
import app.ui.ads.PremiumDialog;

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
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailYoutubeActivity;

import java.util.EnumSet;

public class AdPostListFragment extends BaseVideoPostFragment implements RelatedPostAdapter.OnPostClickListener {
    /**
     * Host callback for video posts that open in place; it is set in onAttach and stays null when
     * the host context does not implement the interface, because the cast failure is swallowed.
     */
    public PostSelectionListener listener;
    /**
     * Plain list adapter that owns the post items (through its differ); when native ads are on, it
     * is wrapped by adapter instead of being attached directly.
     */
    public RelatedPostAdapter adHelper;
    public RelatedPostViewModel viewModel;
    /**
     * MoPub wrapper that inserts ad rows among adHelper's rows, so its positions can differ from
     * adHelper's; it stays null when the config turns native ads off.
     */
    public MoPubRecyclerAdapter adapter;
    public RequestParameters adParams;
    /**
     * Kept in a field so the same instance that onResume registers can be unregistered in
     * onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new HomeBannerPrefsListener(this);
    /**
     * At most one of these three banner views is created per showAdBanner call, depending on the
     * configured network; clearAds destroys whichever exist.
     */
    public AdView adView;
    public MoPubView mopubView;
    public com.google.android.gms.ads.AdView gmsAdView;

    /**
     * Shows the action sheet for the post.
     *
     * @param position The adapter position of the clicked view holder.
     */
    @Override
    public void onPostOptionsClick(int position) {
        TimingWindowC post = getPostAt(position);
        // A position that cannot be resolved to a post returns null, and the click is ignored.
        if (post == null) {
            return;
        }

        // The options sheet receives the same Bundle keys that SavePostTask later reads back when
        // it stores the post.
        RelatedPostsFragment newFragment = RelatedPostsFragment.newInstance(buildArguments(post));
        newFragment.show(getChildFragmentManager(), newFragment.getTag());
    }

    /**
     * Opens the post.
     *
     * @param position The adapter position of the clicked view holder.
     */
    @Override
    public void onPostClick(int position) {
        TimingWindowC post = getPostAt(position);
        if (post == null) {
            return;
        }

        Bundle args = buildArguments(post);

        // The detail activities find the post data under "i_bundle", and "is_go_home" comes from
        // the base fragment.
        Intent intent2 = DataUtils.createBundleIntent("i_bundle", args);
        intent2.putExtra("is_go_home", goHome);

        // Example routing: a "video" post with isWeb 1 and a YouTube URL opens the YouTube
        // activity; a video that is neither web nor iframe stays in the host through the listener
        // or the premium dialog; any other format opens PostDetailActivity.
        if (post.format.equalsIgnoreCase("video")) {
            if (post.isWeb == 1 || post.isIFrame == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    intent2.setClass(requireContext(), MuvPostDetailYoutubeActivity.class);
                } else {
                    intent2.setClass(requireContext(), MuvPostDetailWebActivity.class);
                }
                launchActivity(requireActivity(), intent2, args);
                return;
            }
            // When the base fragment's shouldShowAd says the post is gated, premium users go
            // straight to the host and other users get a PremiumDialog carrying the same args.
            if (shouldShowAd(args)) {
                if (PrefsStore.hasPremium(requireContext())) {
                    listener.onPostSelected(args);
                } else {
                    PremiumDialog premiumDialog = PremiumDialog.newInstance(args);
                    premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
                }
            } else {
                listener.onPostSelected(args);
            }
        } else {
            intent2.setClass(requireContext(), PostDetailActivity.class);
            launchActivity(requireActivity(), intent2, args);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for hosts that do not implement PostSelectionListener; the exception is
        // ignored and listener keeps its previous value.
        try {
            listener = (PostSelectionListener) context;
        } catch (Exception exception) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        // The list is cleared only on a fresh creation; when the fragment is restored with saved
        // state, the view model's posts are kept.
        if (savedInstanceState == null) {
            if (viewModel != null) {
                viewModel.clearPosts();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.clearPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The ad wrapper is destroyed before the banner views so that its loaded native ads are
        // released with the view.
        if (adapter != null) {
            adapter.destroy();
        }
        clearAds();
        // This pairs with the registration in onResume, so no preference callbacks reach this
        // fragment after its view is gone.
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (gmsAdView != null) {
            gmsAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
        if (gmsAdView != null) {
            gmsAdView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button of the base fragment is wired to RetryClickListener.
        loadMoreButton.setOnClickListener(new RetryClickListener(this));

        // adHelper must exist before the native-ad block, because the MoPub adapter wraps it and
        // the fallback paths attach it directly.
        adHelper = new RelatedPostAdapter(requireActivity(), this);

        showAdBanner();

        // This labeled block lets a setup failure attach the plain adapter and then skip the
        // ad-loading step with break.
        nativeAds:
        {
            if (AppConfig.shouldShowNativeWpPostDetail(requireContext())) {
                FragmentActivity mContext = requireActivity();
                RelatedPostAdapter adapterHelper = adHelper;

                try {
                    // These are the native ad fields requested from the ad server, matching the
                    // views bound in the renderers below.
                    EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.ICON_IMAGE,
                            RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

                    RequestParameters.Builder adBuilder = new RequestParameters.Builder();
                    adParams = adBuilder.location(null)
                            .keywords("")
                            .desiredAssets(desiredAssets)
                            .build();

                    // Server positioning lets the MoPub server configuration decide where the ad
                    // rows go among the posts.
                    adapter = new MoPubRecyclerAdapter(mContext, adapterHelper, new MoPubNativeAdPositioning.MoPubServerPositioning());

                    // Facebook renderer.
                    FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build();

                    FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);


                    // Google renderer.
                    GooglePlayServicesViewBinder googlePlayServicesViewBinder = new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build();

                    GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(googlePlayServicesViewBinder);

                    // MoPub renderer.
                    ViewBinder mopubBinder = new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build();

                    MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(mopubBinder);

                    // Three renderers are registered so the adapter can display a loaded ad from
                    // any of the three networks with its matching layout.
                    adapter.registerAdRenderer(facebookAdRenderer);
                    adapter.registerAdRenderer(googlePlayServicesAdRenderer);
                    adapter.registerAdRenderer(moPubStaticNativeAdRenderer);

                    // setupRecyclerView comes from the base fragment and attaches the given
                    // adapter to the list.
                    setupRecyclerView(adapter);

                } catch (Exception e) {
                    // Any setup failure falls back to showing posts without ads.
                    setupRecyclerView(adHelper);
                    break nativeAds;
                }

                try {
                    // Ads are loaded only after the list is attached; a loading failure is ignored
                    // and the posts are shown without ads.
                    if (adapter != null) {
                        // Load the ad units using the request parameters built above.
                        String adUnitID = AppConfig.getMopubNativeWpPostDetailId();
                        if (adParams != null) {
                            adapter.loadAds(adUnitID, adParams);
                        } else {
                            adapter.loadAds(adUnitID);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // Native ads are off in the config, so the plain adapter is used.
                setupRecyclerView(adHelper);
            }
        }

        ViewModelProvider provider = new ViewModelProvider(this);
        // Because the provider is scoped to this fragment, this returns the same view model
        // instance that onCreate created.
        viewModel = provider.get(RelatedPostViewModel.class);
        // The fragment arguments reach the view model before loadPosts and enqueueRefresh, which
        // need them.
        viewModel.arguments = requireArguments();
        viewModel.loadPosts();
        viewModel.enqueueRefresh();

        // Observers use the view lifecycle, so they stop when onDestroyView runs and are added
        // again when the view is recreated.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new PagedListObserver(this));

        // Refresh work and load-more work are tracked under separate tags, each with its own
        // observer for progress.
        viewModel.workManager.getWorkInfosByTagLiveData("related_muv_post_refresh_work")
                .observe(getViewLifecycleOwner(), new SearchResultStateObserver(this));

        viewModel.workManager.getWorkInfosByTagLiveData("related_muv_post_load_more_work")
                .observe(getViewLifecycleOwner(), new SearchStateObserver(this));
    }

    /**
     * Destroys any banner views, empties the rectangle slot and hides its container; exceptions
     * are swallowed so teardown never throws.
     */
    public void clearAds() {
        try {
            if (gmsAdView != null) {
                gmsAdView.destroy();
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            if (mopubView != null) {
                mopubView.destroy();
                mopubView = null;
            }

            // The layout cleanup runs only while the fragment still has a view.
            if (getView() != null) {
                RelativeLayout rectangleBannerLayout = getView().findViewById(R.id.bannerLayoutRectangle);
                if (rectangleBannerLayout != null) {
                    rectangleBannerLayout.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get the post at the provided position, accounting for native ads
     * interleaved by the ad adapter.
     *
     * @param position The position of the view holder in the adapter to get post.
     * @return The post at provided position else null.
     */
    public final TimingWindowC getPostAt(int position) {
        try {
            RelatedPostAdapter adapter = adHelper;
            try {
                if (this.adapter != null) {
                    // Map past interleaved ad positions.
                    position = this.adapter.getOriginalPosition(position);
                }
            } catch (Exception exception) {
            }
            // An out-of-range position makes getItem throw, and the outer catch turns that into
            // null.
            return adapter.differ.getItem(position);
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * The keys written here must match those SavePostTask reads; the int flags become booleans,
     * where 1 gives true and any other value gives false.
     */
    public final Bundle buildArguments(TimingWindowC post) {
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

    public final void showAdBanner() {
        // The guard skips the banner while the fragment is detached or being removed, since the
        // calls below need a context and a view.
        if (isAdded() && !isRemoving()) {
            // The banner is shown only to users without a subscription who currently have a
            // network connection.
            boolean shouldShowAd = !PrefsStore.hasSubscription(requireContext()) && NetworkUtils.isConnected(requireActivity());
            if (shouldShowAd) {
                final Context context = requireContext();
                final View rootView = requireView();
                String adId;
                // The configured network name selects one loader; a value matching none of the
                // four cases shows no banner.
                switch (AppConfig.getDefaultBannerRectangleWpPostDetail()) {
                    case "mopub":
                        mopubView = new MoPubView(context);
                        adId = AppConfig.getMopubBannerRectangleWpPostDetailId();
                        AdLoader.loadMopubBanner(context, rootView, mopubView, adId);
                        break;
                    case "admob":
                        gmsAdView = new com.google.android.gms.ads.AdView(context);
                        adId = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                        AdLoader.loadAdmobBanner(context, rootView, gmsAdView, adId);
                        break;
                    case "facebook":
                        adId = AppConfig.getFacebookBannerRectangleWpPostDetailId();
                        adView = new AdView(context, adId, AdSize.RECTANGLE_HEIGHT_250);
                        AdLoader.loadFacebookBanner(context, rootView, adView);
                        break;
                    case "appodeal":
                        // For Appodeal no view field is kept; AdLoader attaches the banner to the
                        // root view itself.
                        AdLoader.loadAppodealBanner(requireActivity(), rootView);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host activity so that gated video posts can be opened without leaving it.
     */
    public interface PostSelectionListener {
        void onPostSelected(Bundle args);
    }
}
