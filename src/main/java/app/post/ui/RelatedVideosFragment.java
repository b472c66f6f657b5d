/*
 * Lists the videos related to the post in the fragment arguments as a paged list, with the same
 * optional native-ad wrapper and configured rectangle banner as RelatedPostsFragment.
 * onViewCreated wires the load-more button, builds the adapter chain, creates a
 * RelatedPostViewModel, and observes its paged list and the same two WorkManager tags through the
 * Videos observer classes. Taps map the adapter position back to a post and flatten it with
 * postToBundle. YouTube embeds then go to the host's ExoVideoListener for playback; every other
 * post replaces the current activity with a web, VideoPostDetailExoActivity or article detail
 * screen.
 */
package app.post.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;

import java.util.EnumSet;

import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.bucket.TimingBucketC;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.ui.ads.BaseVideoPostFragment;
import app.ui.wordpress.video.list.PostAdapter;
import app.util.DataUtils;
import app.video.viewmodel.RelatedPostViewModel;

public class RelatedVideosFragment extends BaseVideoPostFragment implements PostAdapter.SimplePostClickListener {

    /**
     * Obtained in onViewCreated from a ViewModelProvider scoped to this fragment.
     * LoadMoreClickListener reads it and skips taps while it is still null.
     */
    public RelatedPostViewModel viewModel;
    /**
     * Wrapped by adRecyclerAdapter when native ads are on, which is why the click handlers remap
     * positions before calling differ.getItem.
     */
    public PostAdapter postAdapter;
    /**
     * Set in onAttach, and left null when the host is not an ExoVideoListener, because the failed
     * cast is caught.
     */
    public ExoVideoListener listener;

    /**
     * Registered on each onResume and unregistered in onDestroyView, so it must stay the same
     * object for the whole fragment lifetime.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new VideosPreferenceListener(this);

    @Override
    public void onItemContextMenu(int position) {
        TimingBucketC post = null;
        try {
            // Maps the tapped position back to the source when ads are shown. A lookup failure
            // leaves the post null and the tap is ignored.
            if (adRecyclerAdapter != null) {
                position = adRecyclerAdapter.getOriginalPosition(position);
            }
            post = postAdapter.differ.getItem(position);
        } catch (Exception ignored) {
        }

        if (post == null) {
            return;
        }

        Bundle bundle = postToBundle(post);
        // The dialog lives in the child fragment manager, tied to this fragment, and receives the
        // same bundle a tap would send.
        PostDialogFragment postDialogFragment = PostDialogFragment.newInstance(bundle);
        postDialogFragment.show(getChildFragmentManager(), postDialogFragment.getTag());
    }

    @Override
    public void onItemClick(int position) {
        TimingBucketC post = null;
        try {
            // Same mapped lookup as in showPostDialog. Any exception is treated as "no post".
            if (adRecyclerAdapter != null) {
                position = adRecyclerAdapter.getOriginalPosition(position);
            }
            post = postAdapter.differ.getItem(position);
        } catch (Exception ignored) {
        }

        if (post == null) {
            return;
        }

        Bundle bundle = postToBundle(post);
        // The bundle is both the "i_bundle" intent payload and, for inline YouTube playback, the
        // argument to playVideo.
        Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        intent.putExtra("is_go_home", goHome);

        // Only posts whose format is "video", compared case-insensitively, take the video routes;
        // any other format opens PostDetailActivity.
        if (post.format.equalsIgnoreCase("video")) {

            if (post.isWeb == 1 || post.isIFrame == 1) {

                // YouTube embeds, as judged by AppUtils.isYoutubeUrl, play inside the host without
                // leaving this screen. Other web or iframe embeds open VideoPostDetailWebActivity.
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    listener.playVideo(bundle);

                } else {
                    intent.setClass(requireContext(), VideoPostDetailWebActivity.class);
                    // Every launch in this method replaces the current activity. It starts the new
                    // one, applies R.anim.stay for both enter and exit, then calls finish so Back
                    // does not return here.
                    Activity activity = requireActivity();
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                    activity.finish();
                }
            } else {
                // Non-embedded videos open VideoPostDetailExoActivity, whereas
                // RelatedPostsFragment plays them inline through its host.
                intent.setClass(requireContext(), VideoPostDetailExoActivity.class);
                Activity activity = requireActivity();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
            }

        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            Activity activity = requireActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.stay, R.anim.stay);
            activity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ExoVideoListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh creation. Because viewModel is assigned in onViewCreated, after
        // onCreate, the refresh fires only if this instance already has a view model.
        if (savedInstanceState == null) {
            if (viewModel != null) {
                viewModel.refreshRelatedPosts();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Asks an existing view model to refresh related posts before teardown, and does nothing
        // if no view was ever created.
        if (viewModel != null) {
            viewModel.refreshRelatedPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The native-ad wrapper is released first, then the banners while getView still returns
        // the layout, then the preference listener registered in onResume.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        destroyAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner follows pause and resume. The Facebook and MoPub views run until
        // destroyAds.
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, while the unregister happens only in onDestroyView.
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is looked up in the inflated view and wired to LoadMoreClickListener, which
        // forwards taps to viewModel.enqueueLoadMore once viewModel is assigned further down.
        loadMoreButton = view.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));

        postAdapter = new PostAdapter(requireContext(), this);

        // Banner loading uses requireView, which is already set while onViewCreated runs.
        loadBannerAd();

        // Gated by the YouTube-specific native-ad setting. Any exception while building the
        // wrapper falls back to the plain postAdapter.
        if (AppConfig.shouldShowNativeWpPostDetailYt(requireContext())) {
            try {
                FragmentActivity activity = requireActivity();
                PostAdapter adapter = postAdapter;

                // Three renderers cover Facebook, Google Play Services and MoPub static ads, each
                // with its own layout and view ids.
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

                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                // The request asks for title, text, icon, main image and call-to-action text, with
                // no location and empty keywords.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
                adRequestParameters = new RequestParameters.Builder().location(null).keywords("").desiredAssets(desiredAssets).build();

                // Ad slots are chosen by the ad server, so adapter positions diverge from post
                // indexes once ads are inserted.
                adRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                adRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

                // The RecyclerView shows the wrapper, so click positions include ad rows and must
                // be remapped.
                setupRecyclerView(adRecyclerAdapter);

                try {
                    if (adRecyclerAdapter != null) {
                        // This uses the same native ad unit id as RelatedPostsFragment, even
                        // though the enabling switch above is the YouTube-specific one.
                        String nativeAd = AppConfig.getMopubNativeWpPostDetailId();
                        if (adRequestParameters != null) {
                            adRecyclerAdapter.loadAds(nativeAd, adRequestParameters);
                        } else {
                            adRecyclerAdapter.loadAds(nativeAd);
                        }
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                // If building the wrapper throws, the plain post list is shown instead.
                setupRecyclerView(postAdapter);
            }
        } else {
            setupRecyclerView(postAdapter);
        }

        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        // requireArguments throws when the fragment has no arguments, and the view model gets them
        // before loading starts.
        viewModel.arguments = requireArguments();
        viewModel.loadRelatedPosts();
        viewModel.enqueueRefresh();

        // Bound to the view lifecycle owner, so these observers are removed with the view. The
        // WorkManager tags are the same ones RelatedPostsFragment observes.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new VideosStateObserver(this));
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_post_video_refresh_work")
                .observe(getViewLifecycleOwner(), new VideosRefreshObserver(this));
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_video_post_load_more_work")
                .observe(getViewLifecycleOwner(), new VideosLoadMoreObserver(this));
    }

    /**
     * At most one of these is created by loadBannerAd, for the configured network.
     */
    public AdView facebookBannerView;
    public MoPubView mopubBannerView;
    public com.google.android.gms.ads.AdView admobBannerView;

    /**
     * The null checks are per step, but one shared try means an exception stops every later step.
     * Layout cleanup runs only while getView is non-null.
     */
    public void destroyAds() {
        try {
            if (admobBannerView != null) {
                admobBannerView.destroy();
            }

            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }

            if (mopubBannerView != null) {
                mopubBannerView.destroy();
                mopubBannerView = null;
            }

            if (getView() != null) {
                RelativeLayout bannerLayoutRectangle = getView().findViewById(R.id.bannerLayoutRectangle);

                if (bannerLayoutRectangle != null) {
                    bannerLayoutRectangle.removeAllViews();
                }

                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Assigned only in onViewCreated's native-ad branch. While it is null, the click handlers use
     * positions as they come.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;

    /**
     * Flattens the post into extras with the same keys as RelatedPostsFragment.postToBundle.
     * isIFrame and isWeb become true only for the value 1.
     */
    public Bundle postToBundle(TimingBucketC post) {
        Bundle bundle = new Bundle();

        bundle.putInt("post_id", post.postId);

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
        bundle.putBoolean("is_iframe", post.isIFrame == 1);
        bundle.putBoolean("is_web", post.isWeb == 1);

        return bundle;
    }

    public final void loadBannerAd() {

        // Skips calls while the fragment is detached or being removed, where the require calls
        // below would throw.
        if (!isAdded() || isRemoving()) {
            return;
        }

        boolean isSubscribed = PrefsStore.hasSubscription(requireContext());

        // Only users without a subscription who have connectivity get a banner. Connectivity is
        // checked against the activity here rather than the fragment context.
        boolean showAd = !isSubscribed && NetworkUtils.isConnected(requireActivity());

        if (showAd) {

            Context context = requireContext();
            View container = requireView();

            // The YouTube-specific setting picks the network, and a name that matches no case
            // loads no banner. The AdMob, Facebook and MoPub unit ids are the same getters used by
            // RelatedPostsFragment.
            switch (AppConfig.getDefaultBannerRectangleWpPostDetailYt()) {
                case "admob":
                    admobBannerView = new com.google.android.gms.ads.AdView(context);
                    AdLoader.loadAdmobBanner(context, container, admobBannerView, AppConfig.getAdmobBannerRectangleWpPostDetailId());
                    break;

                case "facebook":
                    facebookBannerView = new AdView(context, AppConfig.getFacebookBannerRectangleWpPostDetailId(), AdSize.RECTANGLE_HEIGHT_250);
                    AdLoader.loadFacebookBanner(context, container, facebookBannerView);
                    break;

                case "mopub":
                    mopubBannerView = new MoPubView(context);
                    AdLoader.loadMopubBanner(context, container, mopubBannerView, AppConfig.getMopubBannerRectangleWpPostDetailId());
                    break;

                case "appodeal":
                    // Appodeal keeps no view field here, so neither the lifecycle callbacks nor
                    // destroyAds address it directly.
                    AdLoader.loadAppodealBanner(requireActivity(), container);
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity to play YouTube embeds in place. It receives the bundle
     * from postToBundle.
     */
    public interface ExoVideoListener {
        void playVideo(Bundle postBundle);
    }
}
