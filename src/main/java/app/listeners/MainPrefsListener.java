/*
 * Watches shared preference changes for the main activity and maps a fixed set of keys to UI
 * actions. A theme change recreates the activity, and any of the three module toggles rebuilds the
 * navigation menu. The MoPub-initialized flag loads banners and, when configured, an interstitial.
 * Other keys are ignored.
 */
package app.listeners;

import android.content.SharedPreferences;

import app.core.AppConfig;

import com.garnetec.app.ui.activities.MyMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class MainPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MyMainActivity activity;

    public MainPrefsListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        MyMainActivity activity = this.activity;
        Objects.requireNonNull(activity);
        List<String> keys = Arrays.asList("theme_app", "enable_video_module",
                "enable_mub_module", "enable_muv_module", "mopub_sdk_initialized");
        // The contains check filters out other keys and also guards the string switch, which would
        // throw on a null key.
        if (keys.contains(key)) {
            switch (key) {
                case "theme_app":
                    // recreate restarts the activity, so the new theme is applied from scratch.
                    activity.recreate();
                    break;
                case "enable_video_module":
                case "enable_mub_module":
                case "enable_muv_module":
                    activity.updateNavigationMenu();
                    break;
                case "mopub_sdk_initialized":
                    activity.loadMoPubBanners();
                    if (AppConfig.isShowInterstitialMainActivity()) {
                        activity.loadMoPubInterstitial();
                    }
                    break;
            }
        }
    }
}
