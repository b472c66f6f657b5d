/*
 * Shows posts related to the current one, optionally mixed with native ads, plus a rectangle
 * banner, and routes taps to detail screens. RelatedPostAdapter holds the posts; when native ads
 * are on it is wrapped in a MoPubRecyclerAdapter, so click positions are mapped back through
 * getOriginalPosition. RelatedPostViewModel supplies the list and runs refresh and load-more work,
 * whose status is observed by tag. Ad views are kept in fields so that onPause, onResume and
 * clearAds can reach them.
 */
package app.muv.posts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.muv.MuvPostDetailWebActivity;

import java.util.EnumSet;

import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.window.TimingWindowC;
import app.ui.adapters.RelatedPostAdapter;
import app.ui.ads.BaseVideoPostFragment;
import app.muv.viewmodel.RelatedPostViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;

public class RelatedPostsFragment2 extends BaseVideoPostFragment implements RelatedPostAdapter.OnPostClickListener {

    /**
     * Host activity set in onAttach; it stays null when the host does not implement
     * PostOpenListener, because the failed cast is swallowed.
     */
    public PostOpenListener listener;

    public RelatedPostViewModel relatedViewModel;

    public RelatedPostAdapter presenter;

    public RequestParameters adRequestParameters;

    /**
     * Wrapping adapter for native ads; null when native ads are off, and then positions need no
     * mapping.
     */
    public MoPubRecyclerAdapter adapter;

    public AdView facebookAdView;
    public MoPubView mopubView;

    public com.google.android.gms.ads.AdView admobView;

    /**
     * Implemented by the host to open a post in place; used for web videos that
     * AppUtils.isYoutubeUrl accepts.
     */
    public interface PostOpenListener {
        void openPost(Bundle bundle);
    }

    /**
     * Registered in onResume and unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SearchBannerPrefsListener(this);

    /**
     * Maps the clicked row past ad slots to a post index: with an ad at row 2, a tap on row 3
     * reads post 2. A bad index or missing item is swallowed and ignored. The post's bundle opens
     * in a RelatedPostsFragment dialog on the child fragment manager.
     */
    @Override
    public void onPostOptionsClick(int position) {
        TimingWindowC data = null;

        try {
            if (adapter != null) {
                position = adapter.getOriginalPosition(position);
            }
            data = presenter.differ.getItem(position);
        } catch (Exception e) {
            //ignore
        }

        if (data == null) {
            return;
        }

        RelatedPostsFragment dialog = RelatedPostsFragment.newInstance(toBundle(data));
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * Uses the same position mapping as onPostOptionsClick. Web or iframe videos whose URL
     * AppUtils.isYoutubeUrl accepts go to the host listener. Every other case starts a detail
     * activity, keeps the screen still with the stay animation, and finishes the current activity
     * so the new screen replaces it.
     */
    @Override
    public void onPostClick(int position) {
        TimingWindowC data = null;

        try {
            if (adapter != null) {
                position = adapter.getOriginalPosition(position);
            }
            data = presenter.differ.getItem(position);
        } catch (Exception e) {
            //ignore
        }

        if (data == null) {
            return;
        }

        Bundle bundle = toBundle(data);

        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        // goHome comes from the base fragment and is passed on unchanged.
        intent.putExtra("is_go_home", goHome);

        if (data.format.equalsIgnoreCase("video")) {
            if (data.isWeb == 1 || data.isIFrame == 1) {
                if (AppUtils.isYoutubeUrl(data.videoUrl)) {
                    listener.openPost(bundle);
                } else {
                    intent.setClass(requireContext(), MuvPostDetailWebActivity.class);
                    Activity activity = requireActivity();
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                    activity.finish();
                }
            } else {
                intent.setClass(requireContext(), MuvPostDetailExoActivity.class);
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
            listener = (PostOpenListener) context;
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        relatedViewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);

        // Posts are cleared only on a fresh start; after recreation the view model keeps its list.
        if (savedInstanceState == null && relatedViewModel != null) {
            relatedViewModel.clearPosts();
        }
    }

    @Override
    public void onDestroy() {
        // Posts are dropped when the fragment itself is destroyed, not merely its view.
        if (relatedViewModel != null) {
            relatedViewModel.clearPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the ad adapter and the banner views tied to this view before the view goes
        // away.
        if (adapter != null) {
            adapter.destroy();
        }

        clearAds();

        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The banner in admobView is paused and resumed together with the fragment.
        if (admobView != null) {
            admobView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);

        if (admobView != null) {
            admobView.resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set up the load more button
        loadMoreButton = view.findViewById(R.id.loadMoreButton);
        // loadMoreButton is a field of the base fragment; its clicks go to RetryClickListener2.
        loadMoreButton.setOnClickListener(new RetryClickListener2(this));

        presenter = new RelatedPostAdapter(requireActivity(), this);

        // The banner is requested before the list is set up; showBannerAd itself decides whether
        // any ad shows.
        showBannerAd();

        // With native ads off, the plain adapter goes straight to the recycler view.
        if (!AppConfig.shouldShowNativeWpPostDetailYt(requireContext())) {
            setupRecyclerView(presenter);
        }else {
            // The block has two steps, each with its own catch: build the wrapping adapter with
            // three renderers, then request ads.
            nativeAds:
            {
                final Activity activity = requireActivity();

                try {
                    // Mopub's native ads
                    EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                            RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.ICON_IMAGE,
                            RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
                    );

                    adRequestParameters = new RequestParameters.Builder()
                            .location(null)
                            .keywords("")
                            .desiredAssets(desiredAssets)
                            .build();

                    // Server positioning takes the ad slot positions from the ad server's settings
                    // rather than from fixed indexes.
                    MoPubNativeAdPositioning.MoPubServerPositioning serverPositioning =
                            new MoPubNativeAdPositioning.MoPubServerPositioning();

                    adapter = new MoPubRecyclerAdapter(activity, presenter, serverPositioning);

                    final FacebookAdRenderer fbAdRenderer = new FacebookAdRenderer(
                            new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                                    .textId(R.id.native_ad_body)
                                    .mediaViewId(R.id.native_ad_media)
                                    .adIconViewId(R.id.native_ad_icon)
                                    .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                    .advertiserNameId(R.id.native_ad_title)
                                    .callToActionId(R.id.native_ad_call_to_action)
                                    .build()
                    );

                    final GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(
                            new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                    .mediaLayoutId(R.id.native_media_layout)
                                    .iconImageId(R.id.native_icon_image)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .callToActionId(R.id.native_cta)
                                    .build()
                    );

                    final MoPubStaticNativeAdRenderer mopubAdRenderer = new MoPubStaticNativeAdRenderer(
                            new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .mainImageId(R.id.native_main_image)
                                    .iconImageId(R.id.native_icon_image)
                                    .callToActionId(R.id.native_cta)
                                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                    .build()
                    );

                    // One renderer per ad layout; the adapter uses a registered renderer that
                    // supports each ad it receives.
                    adapter.registerAdRenderer(fbAdRenderer);
                    adapter.registerAdRenderer(admobAdRenderer);
                    adapter.registerAdRenderer(mopubAdRenderer);
                    setupRecyclerView(adapter);
                } catch (Exception e) {
                    // adapter may already be non-null when a renderer fails, so the load step
                    // below is skipped by the break, not by its null check.
                    setupRecyclerView(presenter);
                    // skip loading native ads but still set up the view model below
                    break nativeAds;
                }

                try {
                    // Ads are requested with the built parameters when present, otherwise with the
                    // unit id alone; load errors are swallowed.
                    if (adapter != null) {
                        final String mopubNativeWpPostListAdId = AppConfig.getMopubNativeWpPostDetailId();
                        if (adRequestParameters != null) {
                            adapter.loadAds(mopubNativeWpPostListAdId, adRequestParameters);
                        } else {
                            adapter.loadAds(mopubNativeWpPostListAdId);
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // Returns the same view model instance as in onCreate. It takes the fragment's arguments,
        // which must exist, then loads stored posts and enqueues a refresh before the observers
        // attach.
        relatedViewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        relatedViewModel.arguments = requireArguments();
        relatedViewModel.loadPosts();
        relatedViewModel.enqueueRefresh();

        // Posts flow to ListInsertObserver, while refresh and load-more work are watched under
        // fixed tags rather than per-post ones.
        relatedViewModel.pagedList
                .observe(getViewLifecycleOwner(), new ListInsertObserver(this));

        relatedViewModel.workManager.getWorkInfosByTagLiveData("related_muv_post_refresh_work")
                .observe(getViewLifecycleOwner(), new WorkStatusObserver(this));

        relatedViewModel.workManager.getWorkInfosByTagLiveData("related_muv_post_load_more_work")
                .observe(getViewLifecycleOwner(), new ConnectionStatusObserver(this));
    }

    /**
     * Destroys each banner that was created, then empties the rectangle layout and hides its
     * container. Every step is inside one try, so a failure silently stops the rest.
     */
    public void clearAds() {
        try {
            if (admobView != null) {
                admobView.destroy();
            }

            if (facebookAdView != null) {
                facebookAdView.destroy();
                facebookAdView = null;
            }

            if (mopubView != null) {
                mopubView.destroy();
                mopubView = null;
            }

            if (getView() != null) {
                final RelativeLayout bannerLayout_rect = getView().findViewById(R.id.bannerLayoutRectangle);
                if (bannerLayout_rect != null) {
                    bannerLayout_rect.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Uses the same extras layout as the list fragment's post bundle, without module_id; the int
     * flags become true only when they equal 1.
     */
    public final Bundle toBundle(TimingWindowC data) {
        Bundle b = new Bundle();
        b.putInt("post_id", data.postId);
        b.putString("title", data.title);
        b.putString("date", data.date);
        b.putLong("date_millis", data.dateMillis);
        b.putString("content", data.content);
        b.putString("format", data.format);
        b.putString("posta", data.posta);
        b.putString("thumb", data.thumb);
        b.putString("thumbFull", data.thumbFull);
        b.putString("videoUrl", data.videoUrl);
        b.putString("x_stream_data", data.streamData);

        b.putString("b_url", data.url);
        b.putString("b_categories", data.categories);
        b.putString("b_tags", data.tags);

        b.putBoolean("is_iframe", data.isIFrame == 1);
        b.putBoolean("is_web", data.isWeb == 1);

        return b;
    }

    public final void showBannerAd() {
        // Skipped when the fragment is detached or being removed, for subscribers, and when
        // offline.
        if (!isAdded() || isRemoving()) {
            return;
        }

        boolean showAdviews = !PrefsStore.hasSubscription(requireContext())
                && NetworkUtils.isConnected(requireActivity());

        if (!showAdviews) {
            return;
        }

        final Context context = requireContext();
        View parent = requireView();

        // The configured network picks which banner is built. Each created view is kept in a field
        // for pause, resume and clearAds, the appodeal path keeps none, and an unknown value shows
        // no banner.
        switch (AppConfig.getDefaultBannerRectangleWpPostDetailYt()) {
            case "mopub":
                mopubView = new MoPubView(context);
                String mopubId = AppConfig.getMopubBannerRectangleWpPostDetailId();
                AdLoader.loadMopubBanner(context, parent, mopubView, mopubId);
                break;

            case "admob":
                admobView = new com.google.android.gms.ads.AdView(context);
                String admobId = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                AdLoader.loadAdmobBanner(context, parent, admobView, admobId);
                break;

            case "facebook":
                final String facebookId = AppConfig.getFacebookBannerRectangleWpPostDetailId();
                facebookAdView = new AdView(context, facebookId, AdSize.RECTANGLE_HEIGHT_250);
                AdLoader.loadFacebookBanner(context, parent, facebookAdView);
                break;

            case "appodeal":
                AdLoader.loadAppodealBanner(requireActivity(), parent);
                break;

            default:
                break;
        }
    }
}
