/*
 * Lists posts that RelatedPostViewModel loads from the fragment arguments, and lets the user open
 * one or preview it in a PostDetailFragment dialog. When native list ads are enabled, the
 * PostAdapter is wrapped in a MoPubRecyclerAdapter with Facebook, AdMob and MoPub renderers, so
 * tapped positions are mapped back to adapter positions before lookup. One rectangle banner from
 * the configured network is loaded unless the user has a subscription or is offline, and
 * destroyAds tears it down. Opening a post either hands the bundle to the host's PostOpenListener
 * or starts a detail activity and finishes the current one.
 */
package app.feed.ui;

import android.app.Activity;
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
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.mub.MubPostDetailWebActivity;

import java.util.EnumSet;

import app.core.AppConfig;
import app.notify.NetworkUtils;
import app.util.DataUtils;
import app.data.AdLoader;
import app.model.timing.sampling.TimingSampleC;
import app.ui.common.list.adapter.PostAdapter;
import app.ui.ads.BaseVideoPostFragment;
import app.mub.viewmodel.RelatedPostViewModel;
import app.notify.AppUtils;
import app.notify.PrefsStore;

/**
 * Adapter click callbacks arrive as list positions, and these positions may count ad rows.
 */
public class RelatedPostsFragment extends BaseVideoPostFragment implements PostAdapter.ItemClickListener {
    public RelatedPostViewModel viewModel;
    public PostAdapter adapter;

    /**
     * Position lookups use this wrapper, when it is set, to turn list positions back into
     * PostAdapter positions.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;
    /**
     * A single loadAds call creates at most one of these banner views, chosen by config.
     */
    public com.google.android.gms.ads.AdView adMobView;
    public MoPubView mopubView;
    public AdView facebookAdView;

    /**
     * The host activity's callback, set in onAttach; it stays null when the host does not
     * implement PostOpenListener.
     */
    public PostOpenListener listener;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new SearchBannerPrefListener(this);

    public interface PostOpenListener {
        void openPost(final Bundle bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        // Related posts are cleared only on a fresh creation; when there is saved state, the view
        // model's data is kept.
        if (savedInstanceState == null && viewModel != null) {
            viewModel.clearRelatedPosts();
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.clearRelatedPosts();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = ((PostOpenListener) context);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMoreButton = view.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new SearchRetryClickListener(this));

        adapter = new PostAdapter(requireActivity(), this);
        // Banners load before the list is set up and need the fragment's view, which exists at
        // this point.
        loadAds();

        // a failed native ad setup falls back to the plain adapter and skips loading ads
        nativeAds:
        if (AppConfig.shouldShowNativeEntryList(requireContext())) {
            final FragmentActivity activity = requireActivity();
            final PostAdapter itemAdapter = adapter;
            try {
                final EnumSet<RequestParameters.NativeAdAsset> ASSETS =
                        EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

                adRequestParameters = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(ASSETS)
                        .build();

                // Wraps itemAdapter and inserts ads at positions given by MoPub server
                // positioning, so list positions no longer equal PostAdapter positions.
                adRecyclerAdapter = new MoPubRecyclerAdapter(activity, itemAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

                final FacebookAdRenderer fbNativeAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook_video)
                                .textId(R.id.native_ad_body)
                                .mediaViewId(R.id.native_ad_media)
                                .adIconViewId(R.id.native_ad_icon)
                                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                .advertiserNameId(R.id.native_ad_title)
                                .callToActionId(R.id.native_ad_call_to_action)
                                .build());

                final GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(
                        new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_list_item_admob_video)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .build());

                final MoPubStaticNativeAdRenderer mopubAdRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                // Three renderers are registered, one for each ad layout: Facebook video, AdMob
                // video and MoPub static.
                adRecyclerAdapter.registerAdRenderer(fbNativeAdRenderer);
                adRecyclerAdapter.registerAdRenderer(admobAdRenderer);
                adRecyclerAdapter.registerAdRenderer(mopubAdRenderer);
                setupRecyclerView(adRecyclerAdapter);
            } catch (Exception ignored) {
                setupRecyclerView(itemAdapter);
                break nativeAds;
            }

            // A failure while loading ads is swallowed and leaves the list without ads; the built
            // request parameters are used when they exist.
            try {
                if (adRecyclerAdapter != null) {
                    final String unitId = AppConfig.getMopubNativeWpPostDetailId();
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.loadAds(unitId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(unitId);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            setupRecyclerView(adapter);
        }

        // Returns the same view model instance created in onCreate, because ViewModelProvider keys
        // it by this fragment.
        viewModel = new ViewModelProvider(this).get(RelatedPostViewModel.class);
        // Arguments are set before loadRelatedPosts runs, and requireArguments throws if the
        // fragment has none.
        viewModel.args = requireArguments();
        viewModel.loadRelatedPosts();
        viewModel.enqueueRefreshRelatedPostsWork();

        viewModel.pagedListLiveData
                .observe(getViewLifecycleOwner(), new SearchResultObserver(this));
        // Refresh and load-more jobs are watched under fixed tags that every instance of this
        // fragment shares.
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_mub_post_refresh_work")
                .observe(getViewLifecycleOwner(), new SearchLoadStateObserver(this));
        viewModel.workManager
                .getWorkInfosByTagLiveData("related_mub_post_load_more_work")
                .observe(getViewLifecycleOwner(), new SearchNetworkStateObserver(this));
    }

    /**
     * Any exception, such as one from a missing banner container view, ends the teardown silently
     * at that step.
     */
    public void destroyAds() {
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
            if (getView() != null) {
                final RelativeLayout rectangle = getView().findViewById(R.id.bannerLayoutRectangle);
                if (rectangle != null) {
                    rectangle.removeAllViews();
                }
                // The container is hidden even when no banner was loaded.
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsStore.registerPreferenceListener(requireContext(), prefsListener);
        // The AdMob banner resumes after the fragment resumes and pauses before the fragment
        // pauses, so it follows the fragment's lifecycle.
        if (adMobView != null) {
            adMobView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adMobView != null) {
            adMobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The native ad wrapper is destroyed first, then the banners, and then the preference
        // listener is unregistered.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        destroyAds();
        PrefsStore.unregisterPreferenceListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    @Override
    public void showPostDialog(final int position) {
        TimingSampleC post = null;
        try {
            // When ads are inserted, a list position is mapped back through getOriginalPosition;
            // with one ad at position 2, a tap on position 4 reads item 3. A failed lookup leaves
            // post null, and no dialog is shown.
            post = adapter.differ.getItem(adRecyclerAdapter != null ? adRecyclerAdapter.getOriginalPosition(position) : position);
        } catch (Exception ignored) {
        }

        if (post == null) {
            return;
        }

        final Bundle bundle = buildPostBundle(post);
        final PostDetailFragment dialog = PostDetailFragment.newInstance(bundle);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void openPost(final int position) {
        TimingSampleC post = null;
        try {
            // Uses the same position mapping as showPostDialog; a position with no post returns
            // without opening anything.
            post = adapter.differ.getItem(adRecyclerAdapter != null ? adRecyclerAdapter.getOriginalPosition(position) : position);
        } catch (Exception ignored) {
        }

        if (post == null) {
            return;
        }

        final Bundle bundle = buildPostBundle(post);
        final Intent intent = DataUtils.createBundleIntent("i_bundle", bundle);
        // The inherited goHome flag travels with the intent to the detail screen.
        intent.putExtra("is_go_home", goHome);

        // A web or iframe video with a YouTube URL is handed to the host's PostOpenListener; in
        // every other case this fragment starts a detail activity itself. For example, a non-video
        // format opens PostDetailActivity.
        if (post.format.equalsIgnoreCase("video")) {
            if (post.isWeb == 1 || post.isIFrame == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    listener.openPost(bundle);
                } else {
                    intent.setClass(requireContext(), MubPostDetailWebActivity.class);
                    final Activity activity = requireActivity();
                    activity.startActivity(intent);
                    // The stay animation is used in both directions, and the current activity is
                    // finished so that the detail screen replaces it.
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                    activity.finish();
                }
            } else {
                // video player
                intent.setClass(requireContext(), MubPostDetailExoActivity.class);
                final Activity activity = requireActivity();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            final Activity activity = requireActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.stay, R.anim.stay);
            activity.finish();
        }
    }


    /**
     * Holds the same extras as the list fragment's bundle but without module_id; the flags are
     * true only for the value 1.
     */
    public final Bundle buildPostBundle(final TimingSampleC post) {
        final Bundle bundle = new Bundle();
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

    public final void loadAds() {
        if (!isAdded() || isRemoving()) {
            return;
        }

        // Subscribers and offline users get no banner, and nothing is created, so destroyAds has
        // nothing to release.
        final boolean hasUnlocked = PrefsStore.hasSubscription(requireContext());
        if (hasUnlocked || !NetworkUtils.isConnected(requireContext())) {
            return;
        }

        final Context context = requireContext();
        final View root = requireView();
        // The configured network name picks the banner, and a value that matches no case loads
        // none. The appodeal branch keeps no view reference, so destroyAds has no view of its own
        // to destroy for it.
        switch (AppConfig.getDefaultBannerRectangleWpPostDetailYt()) {
            case "admob":
                adMobView = new com.google.android.gms.ads.AdView(context);
                final String admobUnitId = AppConfig.getAdmobBannerRectangleWpPostDetailId();
                AdLoader.loadAdmobBanner(context, root, adMobView, admobUnitId);
                break;
            case "appodeal":
                AdLoader.loadAppodealBanner(requireActivity(), root);
                break;
            case "mopub":
                mopubView = new MoPubView(context);
                final String mopubUnitId = AppConfig.getMopubBannerRectangleWpPostDetailId();
                AdLoader.loadMopubBanner(context, root, mopubView, mopubUnitId);
                break;
            case "facebook":
                facebookAdView = new AdView(
                        context,
                        AppConfig.getFacebookBannerRectangleWpPostDetailId(),
                        AdSize.RECTANGLE_HEIGHT_250);
                AdLoader.loadFacebookBanner(context, root, facebookAdView);
                break;
        }

    }
}
