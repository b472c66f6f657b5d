package com.garnetec.app.ui.activities.wordpress;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garnetec.app.R;

import app.notify.PrefsStore;
import app.player.VideoPlayerActivity;
import app.player.WpDetailStartTask;
import app.player.WpExoPostDetailPrefsListener;
import app.ui.ads.RelatedPostsFragment;

/**
 * A WordPress video post played natively, with its description and related posts below the
 * player. Extras: i_bundle (the post bundle), is_go_home.
 */
public class WpPostDetailExoActivity extends VideoPlayerActivity implements RelatedPostsFragment.OnPostSelectedListener {

    public final WpExoPostDetailPrefsListener prefsListener = new WpExoPostDetailPrefsListener(this);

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
        new Handler(Looper.getMainLooper()).post(new WpDetailStartTask(this));
    }

    public void showRelatedPosts() {
        RelatedPostsFragment fragment = new RelatedPostsFragment();
        fragment.setArguments(launchBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * A related video post plays here in place of the current one.
     */
    @Override
    public void onPostSelected(Bundle args) {
        launchBundle = args;
        readStream();
        startRecentTask(args);
        showRelatedPosts();
        startPlayback();
    }

    public void hideBanner() {
        findViewById(R.id.bannerLayoutBottom).setVisibility(View.GONE);
    }

    public void showBanner() {
        findViewById(R.id.bannerLayoutBottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        PrefsStore.unregisterPreferenceListener(this, prefsListener);
        super.onDestroy();
    }
}
