package com.garnetec.app.ui.activities.wordpress.video;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.garnetec.app.R;

import app.core.AppConfig;
import app.notify.PrefsStore;
import app.player.WebVideoActivity;
import app.ui.video.postdetail.WebBannerPrefListener;

/**
 * A web or iframe video post of the video module (extra i_bundle: the post; is_go_home), recorded
 * as recently watched, with a bottom banner that steps aside while is_temporary_hide_banner is set.
 */
public class VideoPostDetailWebActivity extends WebVideoActivity {

    public final SharedPreferences.OnSharedPreferenceChangeListener bannerListener = new WebBannerPrefListener(this);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsStore.registerPreferenceListener(this, bannerListener);
        if (intentBundle != null) {
            startFetchTask(intentBundle);
        }
        loadBanner();
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, bannerListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadVideoPage();
        startRefreshAnimation();
    }

    public void hideBanner() {
        destroyBannerAds();
    }

    public void loadBanner() {
        if (PrefsStore.hasSubscription(this)) {
            return;
        }
        switch (AppConfig.getDefaultBannerRectangleWpPostDetail()) {
            case "admob":
                loadAdMobBanner();
                break;
            case "facebook":
                loadFacebookBanner();
                break;
            case "mopub":
                loadMoPubBanner();
                break;
        }
    }
}
