package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.RelatedPostsFragment;
import app.player.WebVideoActivity;
import app.util.DataUtils;

/**
 * A mub web or iframe video (extras i_bundle: the post bundle, is_go_home), played in the page of
 * WebVideoActivity, with the related posts under it. Opening it records the post as recently
 * watched.
 */
public class MubPostDetailWebActivity extends WebVideoActivity implements RelatedPostsFragment.PostOpenListener {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mub_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSyncTask(intentBundle);
        if (savedInstanceState == null) {
            RelatedPostsFragment fragment = new RelatedPostsFragment();
            fragment.setArguments(intentBundle);
            getSupportFragmentManager().beginTransaction().add(R.id.mub_related_container, fragment).commit();
        }
    }

    /** A pull reloads the video page. */
    @Override
    public void onRefresh() {
        loadVideoPage();
    }

    /** A related YouTube post opens in the YouTube screen, in this screen's place. */
    @Override
    public void openPost(Bundle bundle) {
        startActivity(DataUtils.createBundleIntent("i_bundle", bundle)
                .setClass(this, MubPostDetailYoutubeActivity.class).putExtra("is_go_home", goHomeOnBack));
        finish();
    }
}
