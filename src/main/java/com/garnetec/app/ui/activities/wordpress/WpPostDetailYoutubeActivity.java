package com.garnetec.app.ui.activities.wordpress;

import android.content.Intent;
import android.os.Bundle;

import com.garnetec.app.R;

import app.notify.PrefsStore;
import app.player.BaseVideoActivity;
import app.player.WpYoutubePostDetailPrefsListener;
import app.ui.ads.RelatedPostsFragment2;

/**
 * A WordPress post with a YouTube video, played in an iframe, with its description and related
 * posts below. Extras: i_bundle (the post bundle), is_go_home.
 */
public class WpPostDetailYoutubeActivity extends BaseVideoActivity implements RelatedPostsFragment2.PostOpenListener {

    public final WpYoutubePostDetailPrefsListener prefsListener = new WpYoutubePostDetailPrefsListener(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchBundle != null) {
            startRecentTask(launchBundle);
            if (savedInstanceState == null) {
                showRelatedPosts();
            }
        }
        PrefsStore.registerPreferenceListener(this, prefsListener);
        showBanner();
    }

    public void showRelatedPosts() {
        RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
        fragment.setArguments(launchBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * A related YouTube post opens in a new screen of this kind, which replaces this one.
     */
    @Override
    public void openPost(Bundle bundle) {
        Intent intent = new Intent(this, getClass());
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", goHome);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefresh() {
        loadVideoHtml();
        postLayoutRefresh();
    }

    public void hideBanner() {
        clearBottomBanners();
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
