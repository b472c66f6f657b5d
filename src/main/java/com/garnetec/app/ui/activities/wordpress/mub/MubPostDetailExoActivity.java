package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.MubPostsFragment;
import app.player.VideoPlayerActivity;

/**
 * A mub video with a native stream, played here, with the related posts under it (extras
 * i_bundle: the post bundle, is_go_home). Opening it records the post as recently watched.
 */
public class MubPostDetailExoActivity extends VideoPlayerActivity implements MubPostsFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchBundle != null) {
            startSyncTask(launchBundle);
            if (savedInstanceState == null) {
                showRelatedPosts();
            }
            startPlaybackLater();
        }
    }

    public void showRelatedPosts() {
        MubPostsFragment fragment = new MubPostsFragment();
        fragment.setArguments(launchBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /** A related native video plays here in place of the current one. */
    @Override
    public void openPostDetail(Bundle args) {
        launchBundle = args;
        readStream();
        startSyncTask(args);
        showRelatedPosts();
        startPlayback();
    }
}
