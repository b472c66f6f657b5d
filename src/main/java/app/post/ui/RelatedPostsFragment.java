/*
 * Shows the related posts for the post in the fragment arguments as a paged list, optionally with
 * native ads interleaved by a MoPubRecyclerAdapter and with a rectangle banner from one configured
 * network. onViewCreated builds the adapter chain, creates a RelatedPostViewModel, starts loading
 * and refresh work, and observes the paged list and two WorkManager tags. Taps resolve a post
 * through getPostAt, flatten it with postToBundle, and route it by format and embed flags. The
 * destinations are a detail activity, inline playback in the host via InlineVideoListener, or a
 * PremiumDialog. Banner views are kept in fields so the lifecycle callbacks can pause, resume and
 * destroy them.
 */
package app.post.ui;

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
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.video.VideoPostDetailYoutubeActivity;

import java.util.EnumSet;

import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.bucket.TimingBucketC;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import app.ui.ads.BaseVideoPostFragment;
import app.ui.ads.PremiumDialog;
import app.ui.wordpress.video.list.PostAdapter;
import app.util.DataUtils;
import app.video.viewmodel.RelatedPostViewModel;

public class RelatedPostsFragment extends BaseVideoPostFragment implements PostAdapter.SimplePostClickListener {

    /**
     * Obtained in onViewCreated from a ViewModelProvider scoped to this fragment, so it survives
     * configuration changes but is null until the first view has been created.
     */
    public RelatedPostViewModel viewModel;
    /**
     * Source adapter for the posts. When native ads are on, adRecyclerAdapter wraps it and is the
     * one attached to the RecyclerView, so click positions must be mapped back through getPostAt
     * before indexing into it.
     */
    public PostAdapter postAdapter;
    /**
     * Set from the host context in onAttach. It stays null when the host does not implement
     * InlineVideoListener, because the failed cast is caught and ignored.
     */
    public InlineVideoListener listener;

    /**
     * One instance per fragment, so the same object can be unregistered later. It is registered in
     * onResume and unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PostsPreferenceListener(this);

    @Override
    public void onItemContextMenu(int position) {
        TimingBucketC post = getPostAt(position);
        // getPostAt returns null for any position it cannot resolve, and the long press is then
        // ignored.
        if (post == null) {
            return;
        }

        Bundle bundle = postToBundle(post);
        // The dialog gets the same bundle the detail screens receive. It is shown in the child
        // fragment manager, so it belongs to this fragment rather than to the activity.
        PostDialogFragment postDialogFragment = PostDialogFragment.newInstance(bundle);
        postDialogFragment.show(getChildFragmentManager(), postDialogFragment.getTag());
    }

    @Override
    public void onItemClick(int position) {
        TimingBucketC post = getPostAt(position);
        if (post == null) {
            return;
        }

        Bundle bundle = postToBundle(post);
        // The whole post travels under the "i_bundle" extra, next to the goHome flag inherited
        // from the base fragment.
        Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        intent.putExtra("is_go_home", goHome);

        // Routing starts from the format, compared case-insensitively. Video posts split by
        // whether they are web or iframe embeds, and every other format opens PostDetailActivity.
        if (post.format.equalsIgnoreCase("video")) {

            // Embedded videos leave this screen. URLs that AppUtils.isYoutubeUrl accepts go to the
            // YouTube detail activity and any other URL goes to the web detail activity, both
            // launched through the base class's launchActivity.
            if (post.isWeb == 1 || post.isIFrame == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    intent.setClass(requireContext(), VideoPostDetailYoutubeActivity.class);
                } else {
                    intent.setClass(requireContext(), VideoPostDetailWebActivity.class);
                }

                launchActivity(requireActivity(), intent, bundle);

            } else {
                // Non-embedded videos play inside the host through listener.openVideo. When
                // shouldShowAd(bundle) is true, only users for whom PrefsStore.hasPremium holds go
                // straight to playback; everyone else gets a PremiumDialog built from the same
                // bundle.
                if (shouldShowAd(bundle)) {
                    if (PrefsStore.hasPremium(requireContext())) {
                        listener.openVideo(bundle);
                    } else {
                        PremiumDialog premiumDialog = PremiumDialog.newInstance(bundle);
                        premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
                    }
                } else {
                    listener.openVideo(bundle);
                }
            }

        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchActivity(requireActivity(), intent, bundle);
        }
    }

    /**
     * Implemented by the host activity to play a non-embedded video in place. It receives the
     * bundle produced by postToBundle.
     */
    public interface InlineVideoListener {
        void openVideo(Bundle postBundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (InlineVideoListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on a fresh creation, not on a restore. Because viewModel is assigned in
        // onViewCreated, which comes after onCreate, the refresh fires only if this instance
        // already holds a view model.
        if (savedInstanceState == null) {
            if (viewModel != null) {
                viewModel.refreshRelatedPosts();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Asks an existing view model to refresh related posts before the fragment is torn down,
        // and is skipped when no view was ever created.
        if (viewModel != null) {
            viewModel.refreshRelatedPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Teardown order is the native-ad wrapper, then the banners, then the preference listener.
        // destroyAds runs before super.onDestroyView, so getView still returns the layout it
        // clears.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        destroyAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here and resumed in onResume. The Facebook and MoPub
        // views are left alone until destroyAds.
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, while the matching unregister happens only in onDestroyView.
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadMoreButton comes from the base fragment. Here it gets a RetryClickListener, whereas
        // RelatedVideosFragment uses LoadMoreClickListener.
        loadMoreButton.setOnClickListener(new RetryClickListener(this));

        // The adapter calls back into this fragment for item clicks and long presses.
        postAdapter = new PostAdapter(requireContext(), this);

        // loadBannerAd needs requireView, which is already set while onViewCreated runs.
        loadBannerAd();

        // When native ads are enabled, the post adapter is wrapped so ads can be inserted between
        // rows. Any exception while building the wrapper drops to the plain postAdapter in the
        // catch below.
        if (AppConfig.shouldShowNativeWpPostDetail(requireContext())) {
            try {
                FragmentActivity activity = requireActivity();
                PostAdapter adapter = postAdapter;

                // Three renderers are registered so that Facebook, Google Play Services and MoPub
                // static ads each have a layout and view ids to bind to.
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

                // Server positioning lets the ad server choose the ad slots, so adapter positions
                // no longer equal post indexes once ads are placed.
                adRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
                adRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

                // The RecyclerView gets the wrapper, not postAdapter, so every position reported
                // from now on counts ad rows too.
                setupRecyclerView(adRecyclerAdapter);

                // Failures while requesting ads are swallowed, so the list stays wrapped and
                // usable even with no ads. The loadAds overload is chosen by whether request
                // parameters are set.
                try {
                    if (adRecyclerAdapter != null) {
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
                // Fallback when building the native-ad wrapper throws: the plain post list is
                // shown.
                setupRecyclerView(postAdapter);
            }
        } else {
            setupRecyclerView(postAdapter);
        }

        // requireArguments throws if the fragment was created without arguments, and those
        // arguments are handed to the view model before loading starts.
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        viewModel.arguments = requireArguments();
        viewModel.loadRelatedPosts();
        viewModel.enqueueRefresh();

        // All three observers are bound to the view lifecycle owner, so they are dropped when the
        // view is destroyed and added again on the next onViewCreated. The two WorkManager tags
        // track refresh work and load-more work separately.
        viewModel.pagedList.observe(getViewLifecycleOwner(), new PagedListObserver(this));
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_post_video_refresh_work")
                .observe(getViewLifecycleOwner(), new PostsRefreshObserver(this));
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_video_post_load_more_work")
                .observe(getViewLifecycleOwner(), new PostsLoadMoreObserver(this));
    }

    /**
     * loadBannerAd creates at most one of these, for the configured network, and the others stay
     * null.
     */
    public AdView facebookBannerView;
    public MoPubView mopubBannerView;
    public com.google.android.gms.ads.AdView admobBannerView;

    /**
     * Every step has its own null check, but all of them share one try block, so an exception at
     * any step skips the steps after it. The layout cleanup needs getView and is skipped once the
     * view is gone.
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
     * Assigned only in onViewCreated's native-ad branch, and null when native ads are off.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;

    // Maps the adapter position back to the post list position when native ads are interleaved
    public final TimingBucketC getPostAt(int position) {
        TimingBucketC result = null;
        try {
            int newPosition;
            try {
                // Without a wrapper this call throws on the null field, and the raw position is
                // used unchanged; for example, position 4 reads item 4.
                newPosition = adRecyclerAdapter.getOriginalPosition(position);
            } catch (Exception e) {
                newPosition = position;
            }
            // Any failure reading the item, such as an index outside the current list, leaves the
            // result null, and both click handlers treat null as no post.
            result = postAdapter.differ.getItem(newPosition);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Copies the post into plain extras. isIFrame and isWeb become booleans that are true only for
     * the value 1, so 0 and 2 both give false. RelatedVideosFragment.postToBundle writes the same
     * keys.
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

        // Guards against calls while the fragment is detached or being removed, when
        // requireContext and requireView would throw.
        if (!isAdded() || isRemoving()) {
            return;
        }

        boolean isSubscribed = PrefsStore.hasSubscription(requireContext());

        // A banner is shown only to users without a subscription who are online. Otherwise no
        // banner field is set and destroyAds has nothing to release.
        boolean showAd = !isSubscribed && NetworkUtils.isConnected(requireContext());

        if (showAd) {

            Context context = requireContext();
            View container = requireView();

            // The configured network name picks one banner, and a value that matches no case loads
            // none. Each created view is kept in a field for onPause, onResume and destroyAds.
            switch (AppConfig.getDefaultBannerRectangleWpPostDetail()) {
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
                    // Appodeal is loaded by AdLoader against the activity and keeps no view field
                    // here, so nothing is paused or destroyed for it.
                    AdLoader.loadAppodealBanner(requireActivity(), container);
                    break;
            }
        }
    }
}
