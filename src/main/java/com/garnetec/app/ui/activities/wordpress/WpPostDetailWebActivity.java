package com.garnetec.app.ui.activities.wordpress;

import android.content.Intent;
import android.os.Bundle;

import com.garnetec.app.R;

import app.notify.PrefsStore;
import app.player.WebVideoActivity;
import app.player.WpWebPostDetailPrefsListener;
import app.ui.ads.RelatedPostsFragment2;

/**
 * A WordPress web video post: the video page in a WebView, with its description and related
 * posts below. Extras: i_bundle (the post bundle), is_go_home.
 */
public class WpPostDetailWebActivity extends WebVideoActivity implements RelatedPostsFragment2.PostOpenListener {

    public final WpWebPostDetailPrefsListener prefsListener = new WpWebPostDetailPrefsListener(this);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intentBundle != null) {
            startRecentTask(intentBundle);
            if (savedInstanceState == null) {
                showRelatedPosts();
            }
        }
        PrefsStore.registerPreferenceListener(this, prefsListener);
        showBanner();
    }

    public void showRelatedPosts() {
        RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
        fragment.setArguments(intentBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * A related YouTube post opens in a new screen of this kind, which replaces this one.
     */
    @Override
    public void openPost(Bundle bundle) {
        Intent intent = new Intent(this, getClass());
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", goHomeOnBack);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefresh() {
        loadVideoPage();
        startRefreshAnimation();
    }

    public void hideBanner() {
        destroyBannerAds();
    }

    public void showBanner() {
        if (!PrefsStore.hasSubscription(this)) {
            loadAdMobBanner();
        }
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, prefsListener);
        super.onDestroy();
    }
}
