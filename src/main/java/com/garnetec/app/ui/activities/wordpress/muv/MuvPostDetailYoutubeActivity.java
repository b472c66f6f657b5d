package com.garnetec.app.ui.activities.wordpress.muv;

import android.content.Intent;
import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.RelatedPostsFragment2;
import app.notify.PrefsStore;
import app.player.BaseVideoActivity;

/**
 * A muv post with a YouTube video, played in an iframe, with the related posts under it (extras:
 * i_bundle, the post bundle; is_go_home). Opening it records the post as recently watched.
 */
public class MuvPostDetailYoutubeActivity extends BaseVideoActivity implements RelatedPostsFragment2.PostOpenListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchBundle != null) {
            startLoadTask(launchBundle);
            if (savedInstanceState == null) {
                RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
                fragment.setArguments(launchBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            }
        }
        if (!PrefsStore.hasSubscription(this)) {
            loadAdMobBanner();
        }
    }

    /** A related YouTube post plays in a new screen of this kind, which takes this one's place. */
    @Override
    public void openPost(Bundle bundle) {
        Intent intent = new Intent(this, MuvPostDetailYoutubeActivity.class);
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
}
