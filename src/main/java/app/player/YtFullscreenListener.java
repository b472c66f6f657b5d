/*
 * Puts the base video screen into or takes it out of fullscreen. On entry it stores the current
 * system UI visibility, the navigation bar colour and the requested orientation in viewState,
 * viewFlags and requestCode. It then sets fullscreen and keep-screen-on, hides the bars in
 * immersive mode, blacks out the navigation bar, allows any rotation and may load a fullscreen
 * banner. On exit it removes those flags, restores the three stored values and clears the
 * fullscreen banners, so an exit undoes the most recent entry. Either way the PrefsStore
 * hide-banner flag is set to the new state.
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

public final class YtFullscreenListener implements AdController.FullscreenCallback {
    public final BaseVideoActivity activity;

    public YtFullscreenListener(BaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFullscreenChanged(boolean isFullscreen) {
        if (isFullscreen) {
            activity.viewState = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.viewFlags = activity.getWindow().getNavigationBarColor();
            activity.requestCode = activity.getRequestedOrientation();
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // OR-ing the flags in, and AND-ing their complement out in the exit branch, touches
            // only these two bits and keeps every other window flag.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            // FULL_SENSOR lets the sensor choose any of the four orientations.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            // Requires stream info with non-null flags plus either the global or the per-stream
            // fullscreen banner setting; a subscription skips ads entirely.
            boolean hasDetails = activity.hasStreamInfo(activity.streamData)
                    && activity.streamData.details.flags != null
                    && (AppConfig.isShowFullscreenBanner() || activity.streamData.details.flags.showFullscreenBanner);
            if (!PrefsStore.hasSubscription(activity) && hasDetails) {
                // The network comes from this remote config key; a value that matches none of the
                // four cases loads nothing.
                switch (FirebaseRemoteConfig.getInstance().getString("default_banner_ads_fullscreen_yt")) {
                    case "admob": {
                        activity.adMobFullscreenBanner = new com.google.android.gms.ads.AdView(activity);
                        String admobFullscreen = AppConfig.getAdmobBannerFullscreenId();
                        AdLoader.loadAdMobFullscreen(activity, activity.adMobFullscreenBanner, admobFullscreen);
                        break;
                    }
                    case "facebook": {
                        activity.facebookFullscreenBanner = new com.facebook.ads.AdView(
                                activity, AppConfig.getFacebookBannerFullscreenId(), AdSize.BANNER_HEIGHT_50
                        );
                        AdLoader.loadFacebookFullscreen(activity, activity.facebookFullscreenBanner);
                        break;
                    }
                    case "mopub": {
                        activity.mopubFullscreenBanner = new MoPubView(activity);
                        String mopubFullscreen = AppConfig.getMopubBannerFullscreenId();
                        AdLoader.loadMoPubFullscreen(activity, activity.mopubFullscreenBanner, mopubFullscreen);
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
            // The saved int replaces the entire visibility value, so bits changed by other code
            // while in fullscreen are overwritten.
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.viewState);
            activity.getWindow().setNavigationBarColor(activity.viewFlags);
            activity.setRequestedOrientation(activity.requestCode);
            activity.clearFullscreenBanners();
        }
        // Set after both branches, so the flag follows the fullscreen state: true on entry, false
        // on exit.
        PrefsStore.setTemporaryHideBanner(activity, isFullscreen);
    }
}
