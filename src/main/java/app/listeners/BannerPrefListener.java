/*
 * Reacts to the temporary-hide-banner preference of a BannerAdActivity by trading its bottom
 * banner for a fullscreen one and back again. When the flag turns on, it loads a fullscreen banner
 * from the network named in remote config, unless the user has a subscription, and then destroys
 * the bottom banner. When the flag turns off, it destroys the fullscreen banner and schedules
 * DelayedBannerLoader to reload the bottom one a second later.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.data.AdLoader;
import app.core.AppConfig;
import app.notify.PrefsStore;

public final class BannerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final BannerAdActivity activity;

    public BannerPrefListener(BannerAdActivity activity) {
        this.activity = activity;
    }

    @Override public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every other key, such as the font-size preference, is ignored.
        if (Arrays.asList(new String[]{"is_temporary_hide_banner"}).contains(key) && "is_temporary_hide_banner".equals(key)) {
            if (PrefsStore.isTemporaryHideBanner(activity)) {
                // bottom banner is hidden: show the fullscreen banner instead
                if (!PrefsStore.hasSubscription(activity)) {
                    // An unrecognised or empty network name loads no fullscreen banner, but the
                    // bottom banner is still destroyed below.
                    switch (FirebaseRemoteConfig.getInstance().getString("default_banner_ads_fullscreen_feeds")) {
                        case "admob": {
                            activity.fullscreenAdView = new AdView(activity);
                            String adId = AppConfig.getAdmobBannerFullscreenId();
                            AdLoader.loadAdMobFullscreen(activity, activity.fullscreenAdView, adId);
                            break;
                        }
                        case "mopub": {
                            activity.fullscreenMopubView = new MoPubView(activity);
                            String adId = AppConfig.getMopubBannerFullscreenId();
                            AdLoader.loadMoPubFullscreen(activity, activity.fullscreenMopubView, adId);
                            break;
                        }
                        case "facebook": {
                            String adId = AppConfig.getFacebookBannerFullscreenId();
                            // The fullscreen Facebook banner always uses the 50-high size; unlike
                            // the bottom banner, it has no tablet check.
                            AdSize adSize = AdSize.BANNER_HEIGHT_50;
                            activity.fullscreenFacebookAdView = new com.facebook.ads.AdView(activity, adId, adSize);
                            AdLoader.loadFacebookFullscreen(activity, activity.fullscreenFacebookAdView);
                            break;
                        }
                        case "appodeal":
                            AdLoader.loadAppodealFullscreen(activity);
                            break;
                        default:
                            break;
                    }
                }
                activity.destroyBottomBanner();
            } else {
                activity.destroyFullscreenBanner();
                // Posted on the main looper with a 1000 ms delay. DelayedBannerLoader checks the
                // flag again, so turning the hide flag back on within that second prevents the
                // reload.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedBannerLoader(activity), TimeUnit.MILLISECONDS.toMillis(1000L));
            }
        }
    }
}
