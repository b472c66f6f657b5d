package com.garnetec.app.ui.activities.wordpress.muv;

import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.AdPostListFragment;
import app.player.VideoPlayerActivity;

/**
 * A muv video with a native stream, played here, with the related posts under it (extras:
 * i_bundle, the post bundle; is_go_home). Opening it records the post as recently watched.
 */
public class MuvPostDetailExoActivity extends VideoPlayerActivity implements AdPostListFragment.PostSelectionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchBundle != null) {
            startLoadTask(launchBundle);
            if (savedInstanceState == null) {
                showRelatedPosts();
            }
            startPlaybackLater();
        }
    }

    public void showRelatedPosts() {
        AdPostListFragment fragment = new AdPostListFragment();
        fragment.setArguments(launchBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /** A related native video plays here in place of the current one. */
    @Override
    public void onPostSelected(Bundle args) {
        launchBundle = args;
        readStream();
        startLoadTask(args);
        showRelatedPosts();
        startPlayback();
    }
}
