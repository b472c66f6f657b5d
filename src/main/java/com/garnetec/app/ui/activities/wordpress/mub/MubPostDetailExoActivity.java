package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.MubPostsFragment;
import app.player.BaseDetailActivity;
import app.util.DataUtils;

/**
 * A mub video with a native stream (extras i_bundle: the post bundle, is_go_home), with the
 * related posts under it. Opening it records the post as recently watched.
 */
public class MubPostDetailExoActivity extends BaseDetailActivity implements MubPostsFragment.Callback {
    public Bundle postBundle;
    public boolean goHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mub_post_detail);
        postBundle = getIntent().getBundleExtra("i_bundle");
        goHome = getIntent().getBooleanExtra("is_go_home", false);
        startSyncTask(postBundle);
        if (savedInstanceState == null) {
            MubPostsFragment fragment = new MubPostsFragment();
            fragment.setArguments(postBundle);
            getSupportFragmentManager().beginTransaction().add(R.id.mub_related_container, fragment).commit();
        }
    }

    /** A related native video takes this screen's place. */
    @Override
    public void openPostDetail(Bundle args) {
        startActivity(DataUtils.createBundleIntent("i_bundle", args)
                .setClass(this, MubPostDetailExoActivity.class).putExtra("is_go_home", goHome));
        finish();
    }
}
