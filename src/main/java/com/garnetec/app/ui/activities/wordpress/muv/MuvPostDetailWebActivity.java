package com.garnetec.app.ui.activities.wordpress.muv;

import android.content.Intent;
import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.RelatedPostsFragment2;
import app.notify.PrefsStore;
import app.player.WebVideoActivity;

/**
 * A muv web video (the video page in a WebView) with the related posts under it (extras:
 * i_bundle, the post bundle; is_go_home). Opening it records the post as recently watched.
 */
public class MuvPostDetailWebActivity extends WebVideoActivity implements RelatedPostsFragment2.PostOpenListener {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intentBundle != null) {
            startLoadTask(intentBundle);
            if (savedInstanceState == null) {
                RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
                fragment.setArguments(intentBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            }
        }
        if (!PrefsStore.hasSubscription(this)) {
            loadAdMobBanner();
        }
    }

    /** A related YouTube post opens in the YouTube screen, which takes this one's place. */
    @Override
    public void openPost(Bundle bundle) {
        Intent intent = new Intent(this, MuvPostDetailYoutubeActivity.class);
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
}
