/*
 * Reacts to three shared preference keys for the web view activity. A change to the
 * temporary-hide-banner flag either loads and shows a fullscreen banner from the ad network named
 * in remote config, or hides banners and schedules RetryBannerRunnable one second later. A closed
 * interstitial either finishes the activity after a short delay or leaves fullscreen, and an
 * opened interstitial blanks the web view. Delayed work goes through a main-looper handler, so it
 * runs on the UI thread.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.core.AppConfig;
import app.data.AdLoader;
import app.notify.PrefsStore;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.ui.activities.MyWebViewActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class WebViewPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MyWebViewActivity activity;

    public WebViewPrefsListener(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MyWebViewActivity activity = this.activity;
        Objects.requireNonNull(activity);
        List<String> keys = Arrays.asList("is_temporary_hide_banner",
                "on_interstitial_ad_opened", "on_interstitial_ad_closed");
        // Filtering on the list first keeps the string switch from throwing on a null key.
        if (keys.contains(key)) {
            switch (key) {
                case "is_temporary_hide_banner":
                    //loading or hiding banner depends on fullscreen state
                    if (PrefsStore.isTemporaryHideBanner(activity)) {
                        //checking subscription
                        if (!PrefsStore.hasSubscription(activity)) {
                            //retrieving settings data
                            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                            // The remote value selects admob, mopub, facebook or appodeal. Any
                            // other value requests no banner.
                            String defaultBanner = remoteConfig.getString("default_banner_ads_fullscreen_webview");
                            //loading the banner
                            switch (defaultBanner) {
                                case "admob":
                                    // Each network's new view is stored in the activity's field
                                    // for that network, replacing any earlier one. Appodeal gets
                                    // no view object here.
                                    activity.admobBanner = new AdView(activity);
                                    final String admobId = AppConfig.getAdmobBannerWebviewId();
                                    AdLoader.loadAdMobFullscreen(activity, activity.admobBanner, admobId);
                                    break;
                                case "mopub":
                                    activity.mopubBanner = new MoPubView(activity);
                                    final String mopubId = AppConfig.getMopubBannerFullscreenId();
                                    AdLoader.loadMoPubFullscreen(activity, activity.mopubBanner, mopubId);
                                    break;
                                case "facebook":
                                    final String facebookId = AppConfig.getFacebookBannerFullscreenId();
                                    // The Facebook view takes its placement ID and a 50-height
                                    // size at construction. For AdMob and MoPub, the ID is passed
                                    // to the loader instead.
                                    activity.facebookBanner = new com.facebook.ads.AdView(activity, facebookId, AdSize.BANNER_HEIGHT_50);
                                    AdLoader.loadFacebookFullscreen(activity, activity.facebookBanner);
                                    break;
                                case "appodeal":
                                    AdLoader.loadAppodealFullscreen(activity);
                                    break;
                            }
                        }
                        // These two calls run even with a subscription or an unrecognized network
                        // name, when no new banner was requested.
                        activity.attachFullscreenBanner();
                        activity.showFullscreenBanner();
                    } else {
                        // Leaving fullscreen hides the banners now and retries the normal banners
                        // after 1000 ms. RetryBannerRunnable skips the reload if the flag was set
                        // again in between.
                        activity.hideBanners();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new RetryBannerRunnable(activity),
                                TimeUnit.MILLISECONDS.toMillis(1000));
                    }
                    break;
                case "on_interstitial_ad_closed":
                    // finishOnClose decides between closing the activity 50 ms after the ad closes
                    // and only collapsing fullscreen.
                    if (activity.finishOnClose) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new FinishActivityRunnable(activity),
                                TimeUnit.MILLISECONDS.toMillis(50));
                    } else {
                        //collapsing fullscreen
                        activity.setFullscreen(false);
                    }
                    break;
                case "on_interstitial_ad_opened":
                    if (activity.webView != null) {
                        // Loading about:blank replaces the current page while the interstitial is
                        // open, unloading whatever it was showing.
                        activity.webView.loadUrl("about:blank");
                    }
                    break;

            }
        }
    }
}
