package com.garnetec.app.ui.activities.wordpress.video;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.garnetec.app.R;

import app.core.AppConfig;
import app.notify.PrefsStore;
import app.player.BaseVideoActivity;
import app.post.ui.RelatedVideosFragment;
import app.ui.video.postdetail.YoutubeBannerPrefListener;

/**
 * A YouTube video post of the video module (extra i_bundle: the post; is_go_home) in its iframe
 * player, with the related videos below it; a related YouTube video plays in place. Each video
 * played is recorded as recently watched.
 */
public class VideoPostDetailYoutubeActivity extends BaseVideoActivity implements RelatedVideosFragment.ExoVideoListener {

    public final SharedPreferences.OnSharedPreferenceChangeListener bannerListener = new YoutubeBannerPrefListener(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsStore.registerPreferenceListener(this, bannerListener);
        if (launchBundle != null) {
            startFetchTask(launchBundle);
            if (savedInstanceState == null) {
                RelatedVideosFragment fragment = new RelatedVideosFragment();
                fragment.setArguments(launchBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.relatedContainer, fragment).commit();
            }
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
        loadVideoHtml();
        postLayoutRefresh();
    }

    @Override
    public void playVideo(Bundle postBundle) {
        launchBundle = postBundle;
        videoUrl = postBundle.getString("videoUrl");
        contentHtml = postBundle.getString("content");
        baseUrl = postBundle.getString("b_url");
        loadVideoHtml();
        startFetchTask(postBundle);
    }

    public void hideBanner() {
        clearBottomBanners();
    }

    public void loadBanner() {
        if (PrefsStore.hasSubscription(this)) {
            return;
        }
        switch (AppConfig.getDefaultBannerRectangleWpPostDetailYt()) {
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
