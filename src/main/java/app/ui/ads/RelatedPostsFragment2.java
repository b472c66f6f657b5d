/*
 * Shows a list of related posts from RelatedPostsViewModel, optionally wrapped in a MoPub
 * native-ad adapter, with a rectangle banner from the configured network. onViewCreated builds the
 * list adapter, loads the banner and picks the wrapped or plain adapter. It then wires the view
 * model's paged posts and two unique WorkManager jobs to observers. A click maps the row back to a
 * post, packs it into a Bundle and routes it to a detail screen or dialog, while lifecycle
 * callbacks pause, resume and release the ads and the preference listener.
 */
package app.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdSize;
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
import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailWebActivity;

import java.util.EnumSet;

import app.util.DataUtils;
import app.core.AppConfig;
import app.data.AdLoader;
import app.model.timing.TimedItem;
import com.news.app.ui.adapters.wordpress.PostListAdapter;
import app.share.related.viewmodel.RelatedPostsViewModel;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;
import androidx.lifecycle.ViewModelProvider;

/**
 * Receives item callbacks from PostListAdapter and inherits loadMoreButton, goHome and
 * setupRecyclerView from BaseVideoPostFragment.
 */
public class RelatedPostsFragment2 extends BaseVideoPostFragment implements PostListAdapter.AdapterCallback {
    public RelatedPostsViewModel viewModel;
    public PostListAdapter adapter;
    /**
     * Only created when native ads are enabled; while it is set, positions seen by the click
     * handlers include ad rows and must be mapped back through it.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;

    /**
     * Set in onAttach only when the host context implements PostOpenListener; otherwise it stays
     * null.
     */
    public PostOpenListener listener;

    public MoPubView mopubBannerView;
    public com.facebook.ads.AdView facebookBannerView;
    public com.google.android.gms.ads.AdView admobBannerView;

    /**
     * Registered in onResume and unregistered in onDestroyView through PrefsStore.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new PreferenceChangeListener(this);

    /**
     * Implemented by the host so that YouTube web or iframe videos open inside it instead of in a
     * new activity.
     */
    public interface PostOpenListener {
        void openPost(Bundle bundle);
    }

    @Override
    public void onItemOptionsClick(int position) {
        TimedItem timedIt = null;
        try {
            // The ad adapter interleaves ad rows. For example, with content at row 0 and an ad at
            // row 1, a tap on row 3 maps back to content item 2 before the lookup.
            if (adRecyclerAdapter != null) {
                position = adRecyclerAdapter.getOriginalPosition(position);
            }
            timedIt = adapter.differ.getItem(position);
        } catch (Exception ig) {
        }
        // Any exception during mapping or lookup leaves the item null, and a null item ends the
        // handler without opening anything.
        if (timedIt == null) return;
        Bundle bundle = buildPostBundle(timedIt);
        // The options dialog receives the same post bundle that the detail screens get.
        PremiumSecondaryDialog dialog = new PremiumSecondaryDialog();
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void onItemClick(int position) {
        TimedItem timedIt = null;
        try {
            if (adRecyclerAdapter != null) {
                position = adRecyclerAdapter.getOriginalPosition(position);
            }
            timedIt = adapter.differ.getItem(position);
        } catch (Exception ig) {
        }
        if (timedIt == null) return;
        Bundle bundle = buildPostBundle(timedIt);
        // The bundle travels under the "i_bundle" extra, together with the inherited goHome flag.
        Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        intent.putExtra("is_go_home", goHome);
        // Routing: the "video" format, compared without case, splits on the web/iframe flags and a
        // YouTube check; every other format opens the article screen.
        boolean isVideo = timedIt.format.equalsIgnoreCase("video");
        if (isVideo) {
            if (timedIt.isWeb == 1 || timedIt.isIFrame == 1) { //is web or iframe
                boolean isYt = AppUtils.isYoutubeUrl(timedIt.videoUrl); //first check if is youtube
                if (isYt) {
                    // YouTube links stay in the host through PostOpenListener, so this branch
                    // depends on onAttach having found the listener.
                    listener.openPost(bundle);
                } else { //if not youtube, open like normal
                    intent.setClass(requireContext(), WpPostDetailWebActivity.class);
                    Activity activity = requireActivity();
                    activity.startActivity(intent);
                    // Both transition animations are "stay", and the current activity is finished,
                    // so the detail screen replaces this one instead of stacking on top of it.
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                    activity.finish();
                }
            } else {  //normal video player
                intent.setClass(requireContext(), WpPostDetailExoActivity.class);
                Activity activity = requireActivity();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
            }
        } else { //text article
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
            // A host that does not implement the interface makes this cast throw; the exception is
            // swallowed and listener stays null.
            listener = (PostOpenListener) context;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets only for a fresh instance with no saved state, and only if a view model is
        // already held.
        if (savedInstanceState == null) {
            // New instance, delete work
            RelatedPostsViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Calls reset before super.onDestroy whenever a view model was created in onViewCreated.
        RelatedPostsViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases native ad resources, then banners, then preference callbacks, all before
        // super.onDestroyView.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        destroyBannerAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner gets pause and resume calls; the other networks get no lifecycle
        // calls here.
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and only removed in onDestroyView, so preference changes still
        // reach the fragment while it is paused.
        PrefsStore.registerPreferenceListener(requireContext(), preferenceListener);
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMoreButton = view.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new StopClickListener2(this));
        // The plain adapter is created first because the native ad adapter wraps it and the
        // fallback paths use it directly.
        adapter = new PostListAdapter(requireContext(), this);
        // Banner loading needs the view, which requireView can return from this point on.
        loadBannerAd();
        boolean showNativeAd = AppConfig.shouldShowNativeWpPostDetailYt(requireContext());
        if (showNativeAd) {
            FragmentActivity activity = requireActivity();
            FacebookAdRenderer facebookAdRenderer;
            GooglePlayServicesAdRenderer admobAdRenderer;
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer;
            ViewBinder viewBinder;
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets;
            try {
                desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
                // Requests the five listed assets, with no location and an empty keyword string.
                adRequestParameters = new RequestParameters.Builder().location(null).keywords("").desiredAssets(desiredAssets).build();
                // Server positioning lets the ad server decide where ad rows go in the wrapped
                // list.
                adRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
                facebookAdRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video).textId(R.id.native_ad_body).mediaViewId(R.id.native_ad_media).adIconViewId(R.id.native_ad_icon).adChoicesRelativeLayoutId(R.id.ad_choices_container).advertiserNameId(R.id.native_ad_title).callToActionId(R.id.native_ad_call_to_action).build());
                admobAdRenderer = new GooglePlayServicesAdRenderer(new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video).mediaLayoutId(R.id.native_media_layout).iconImageId(R.id.native_icon_image).titleId(R.id.native_title).textId(R.id.native_text).callToActionId(R.id.native_cta).build());
                viewBinder = new ViewBinder.Builder(R.layout.native_ad_static_mopub).titleId(R.id.native_title).textId(R.id.native_text).mainImageId(R.id.native_main_image).iconImageId(R.id.native_icon_image).callToActionId(R.id.native_cta).privacyInformationIconImageId(R.id.native_privacy_information_icon_image).build();
                moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                // Renderers for Facebook, AdMob and MoPub static native ads let the wrapper lay
                // out whichever network fills a slot.
                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
                adRecyclerAdapter.registerAdRenderer(admobAdRenderer);
                adRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                setupRecyclerView(adRecyclerAdapter);
            } catch (Exception ignored) {
                // Any failure while building the wrapper or its renderers falls back to the plain
                // adapter and turns off ad loading below.
                setupRecyclerView(adapter);
                showNativeAd = false;
            }
            try {
                if (showNativeAd) {
                    String id = AppConfig.getMopubNativeWpPostDetailId();
                    // Loads by unit id alone when no request parameters are held.
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.loadAds(id, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(id);
                    }
                }
            } catch (Exception ig) {
            }
        } else {
            // When configuration disables native ads, the list uses the plain adapter and no ad
            // adapter is created.
            setupRecyclerView(adapter);
        }
        (viewModel = new ViewModelProvider(this).get(RelatedPostsViewModel.class)).arguments = requireArguments();
        viewModel.setup();
        viewModel.refresh();
        // All three observers use the view lifecycle owner, so they detach when the view is
        // destroyed.
        viewModel.postsData.observe(getViewLifecycleOwner(), new BannerLiveDataObserver(this));
        // The two unique work names tie the observers to the view model's refresh job and
        // load-more job.
        viewModel.workManager.getWorkInfosForUniqueWorkLiveData("related_wp_post_refresh_work").observe(getViewLifecycleOwner(), new WorkInfoRetryObserver(this));
        viewModel.workManager.getWorkInfosForUniqueWorkLiveData("related_wp_post_load_more_work").observe(getViewLifecycleOwner(), new WorkInfoStateObserver(this));
    }

    /**
     * Destroys each banner view that was created, clears the rectangle layout and hides its
     * container. Every exception is swallowed, so teardown never throws to the caller.
     */
    public void destroyBannerAds() {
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
            // Layout cleanup only runs while a view exists.
            if (getView() != null) {
                RelativeLayout layout = getView().findViewById(R.id.bannerLayoutRectangle);
                if (layout != null) {
                    layout.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the post fields that the detail screens and the options dialog read. The int flags
     * isIFrame and isWeb become booleans that are true only for the value 1, so 0 or 2 both give
     * false.
     */
    public Bundle buildPostBundle(TimedItem timedIt) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_id", timedIt.postId);
        bundle.putString("title", timedIt.title);
        bundle.putString("date", timedIt.date);
        bundle.putLong("date_millis", timedIt.dateMillis);
        bundle.putString("content", timedIt.content);
        bundle.putString("format", timedIt.format);
        bundle.putString("posta", timedIt.posta);
        bundle.putString("thumb", timedIt.thumb);
        bundle.putString("thumbFull", timedIt.thumbFull);
        bundle.putString("videoUrl", timedIt.videoUrl);
        bundle.putString("x_stream_data", timedIt.streamData);
        bundle.putString("b_url", timedIt.url);
        bundle.putString("b_categories", timedIt.categories);
        bundle.putString("b_tags", timedIt.tags);
        bundle.putBoolean("is_iframe", timedIt.isIFrame == 1);
        bundle.putBoolean("is_web", timedIt.isWeb == 1);
        return bundle;
    }

    /**
     * Does nothing unless the fragment is attached and not being removed, the user has no
     * subscription and the network is connected.
     */
    public final void loadBannerAd() {
        if (!isAdded() || isRemoving()) return;
        boolean isAdFree = PrefsStore.hasSubscription(requireContext());
        if (!isAdFree && NetworkUtils.isConnected(requireActivity())) {
            Context context = requireContext();
            View view = requireView();
            String defaultAd = AppConfig.getDefaultBannerRectangleWpPostDetailYt();
            // The configured default network picks one banner type; any value not listed loads
            // nothing.
            switch (defaultAd) {
                case "admob":
                    admobBannerView = new com.google.android.gms.ads.AdView(context);
                    String adUnitAds = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                    AdLoader.loadAdmobBanner(context, view, admobBannerView, adUnitAds);
                    break;
                case "mopub":
                    mopubBannerView = new MoPubView(context);
                    String mopubId = AppConfig.getMopubBannerRectangleWpPostDetailId();
                    AdLoader.loadMopubBanner(context, view, mopubBannerView, mopubId);
                    break;
                case "facebook":
                    String facebookId = AppConfig.getFacebookBannerRectangleWpPostDetailId();
                    // The Facebook view takes its placement id when it is built, unlike the AdMob
                    // and MoPub views, whose ids are passed to AdLoader.
                    facebookBannerView = new com.facebook.ads.AdView(context, facebookId, AdSize.RECTANGLE_HEIGHT_250);
                    AdLoader.loadFacebookBanner(context, view, facebookBannerView);
                    break;
                case "appodeal":
                    // No Appodeal view is kept in a field, so destroyBannerAds has no network
                    // object to destroy for it.
                    AdLoader.loadAppodealBanner(requireActivity(), view);
                    break;
            }
        }
    }
}
