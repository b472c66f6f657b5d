package com.garnetec.app.ui.activities.wordpress.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.facebook.ads.AdSize;
import com.mopub.mobileads.MoPubView;
import com.garnetec.app.R;

import app.core.AppConfig;
import app.data.AdLoader;
import app.notify.AppExecutors;
import app.notify.PrefsStore;
import app.player.VideoPlayerActivity;
import app.post.ui.RelatedPostsFragment;
import app.ui.video.postdetail.BannerPrefListener;
import app.ui.video.postdetail.FavoriteClickListener;
import app.ui.video.postdetail.PostLoadTask;

/**
 * A video post of the video module played by ExoPlayer (extra i_bundle: the post; is_go_home),
 * with a favourite button, the related posts below it and a bottom banner. The post is recorded as
 * recently watched; a related video opens in its place.
 */
public class VideoPostDetailExoActivity extends VideoPlayerActivity implements RelatedPostsFragment.InlineVideoListener {
    public static final String TAG = VideoPostDetailExoActivity.class.getSimpleName();

    public Bundle mediaBundle;
    public final AppExecutors appExecutors = new AppExecutors();
    public ImageView favoriteIcon;
    public com.google.android.gms.ads.AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public MoPubView mopubBanner;

    public final SharedPreferences.OnSharedPreferenceChangeListener bannerListener = new BannerPrefListener(this);

    public int getLayoutId() {
        return R.layout.activity_video_post_detail_exo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaBundle = savedInstanceState != null ? savedInstanceState.getBundle("key_bundle")
                : getIntent().getBundleExtra("i_bundle");
        favoriteIcon = findViewById(R.id.favoriteIcon);
        favoriteIcon.setOnClickListener(new FavoriteClickListener(this));
        if (mediaBundle != null) {
            refreshFavorite(mediaBundle);
            startFetchTask(mediaBundle);
            if (savedInstanceState == null) {
                RelatedPostsFragment fragment = new RelatedPostsFragment();
                fragment.setArguments(mediaBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.relatedContainer, fragment).commit();
            }
            startPlaybackLater();
        }
        PrefsStore.registerPreferenceListener(this, bannerListener);
        loadBanner();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", mediaBundle);
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, bannerListener);
        hideBanner();
        super.onDestroy();
    }

    /**
     * Shows whether the post is saved, looked up off the main thread.
     */
    public void refreshFavorite(Bundle bundle) {
        appExecutors.diskIO.execute(new PostLoadTask(this, bundle));
    }

    @Override
    public void openVideo(Bundle postBundle) {
        startActivity(new Intent(this, VideoPostDetailExoActivity.class).putExtra("i_bundle", postBundle).putExtra("is_go_home", goHome));
        finish();
    }

    public void hideBanner() {
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }
    }

    public void loadBanner() {
        if (PrefsStore.hasSubscription(this)) {
            return;
        }
        switch (AppConfig.getDefaultBannerRectangleWpPostDetail()) {
            case "admob":
                admobBanner = new com.google.android.gms.ads.AdView(this);
                AdLoader.loadAdmobBanner(this, admobBanner, AppConfig.getAdmobBannerWpPostDetailId(), true, true);
                break;
            case "facebook":
                facebookBanner = new com.facebook.ads.AdView(this, AppConfig.getFacebookBannerWpPostDetailId(), AdSize.BANNER_HEIGHT_50);
                AdLoader.loadFacebookBanner(this, facebookBanner, true);
                break;
            case "mopub":
                mopubBanner = new MoPubView(this);
                AdLoader.loadMopubBanner(this, mopubBanner, AppConfig.getMopubBannerWpPostDetailId(), true);
                break;
        }
    }
}
