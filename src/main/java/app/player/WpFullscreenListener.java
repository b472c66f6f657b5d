/*
 * Switches the web video screen into and out of fullscreen. Entering saves the decor view's system
 * UI flags, the navigation bar colour and the requested orientation into currentIndex, retryCount
 * and lastPosition. It then applies immersive fullscreen, keep-screen-on, a black navigation bar
 * and free rotation, and may load a fullscreen banner. Leaving clears those window flags, puts the
 * saved values back and destroys fullscreen ads, so each exit relies on the values saved at the
 * last entry. Both paths end by writing the fullscreen state to PrefsStore.
 */
package app.player;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import app.core.AppConfig;
import app.data.AdLoader;
import app.notify.PrefsStore;
import app.ads.AdController;

import com.facebook.ads.AdSize;
import com.mopub.mobileads.MoPubView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class WpFullscreenListener implements AdController.FullscreenCallback {
    public final WebVideoActivity activity;

    public WpFullscreenListener(WebVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            activity.currentIndex = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.retryCount = activity.getWindow().getNavigationBarColor();
            activity.lastPosition = activity.getRequestedOrientation();
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // The |= here adds only these bits, and the &= ~ in the exit branch removes only them,
            // so other window flags are left as they were.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            // FULL_SENSOR allows all four rotations, including upside-down portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            // A banner needs valid stream data with non-null flags and either the app-wide or the
            // per-stream fullscreen banner switch; subscribers never get one.
            boolean hasFullscreen = activity.isStreamDataValid(activity.streamData)
                    && activity.streamData.details.flags != null
                    && (AppConfig.isShowFullscreenBanner() || activity.streamData.details.flags.showFullscreenBanner);
            if (!PrefsStore.hasSubscription(activity) && hasFullscreen) {
                // The remote config string picks the ad network, and a value that matches none of
                // the four cases loads no ad.
                switch (FirebaseRemoteConfig.getInstance().getString("default_banner_ads_fullscreen_wp")) {
                    case "admob": {
                        activity.bannerAdFullscreen = new com.google.android.gms.ads.AdView(activity);
                        String admobFullscreen = AppConfig.getAdmobBannerFullscreenId();
                        AdLoader.loadAdMobFullscreen(activity, activity.bannerAdFullscreen, admobFullscreen);
                        break;
                    }
                    case "facebook": {
                        activity.facebookFullscreenAd = new com.facebook.ads.AdView(
                                activity, AppConfig.getFacebookBannerFullscreenId(), AdSize.BANNER_HEIGHT_50
                        );
                        AdLoader.loadFacebookFullscreen(activity, activity.facebookFullscreenAd);
                        break;
                    }
                    case "mopub": {
                        activity.mopubFullscreenView = new MoPubView(activity);
                        String mopubFullscreen = AppConfig.getMopubBannerFullscreenId();
                        AdLoader.loadMoPubFullscreen(activity, activity.mopubFullscreenView, mopubFullscreen);
                        break;
                    }
                    case "appodeal": {
                        AdLoader.loadAppodealFullscreen(activity);
                        break;
                    }
                }
            }
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            // Restoring replaces the whole visibility bitfield with the saved int rather than
            // clearing single bits.
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.currentIndex);
            activity.getWindow().setNavigationBarColor(activity.retryCount);
            activity.setRequestedOrientation(activity.lastPosition);
            activity.destroyFullscreenAds();
        }
        // This runs after either branch, so the flag is true exactly while the screen is in
        // fullscreen.
        PrefsStore.setTemporaryHideBanner(activity, fullscreen);
    }
}
