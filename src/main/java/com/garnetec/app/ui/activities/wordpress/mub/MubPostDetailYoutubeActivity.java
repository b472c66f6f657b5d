package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.RelatedPostsFragment;
import app.player.BaseVideoActivity;
import app.util.DataUtils;

/**
 * A mub web or iframe video with a YouTube link (extras i_bundle: the post bundle, is_go_home),
 * played in the page of BaseVideoActivity, with the related posts under it. Opening it records
 * the post as recently watched.
 */
public class MubPostDetailYoutubeActivity extends BaseVideoActivity implements RelatedPostsFragment.PostOpenListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_mub_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSyncTask(launchBundle);
        if (savedInstanceState == null) {
            RelatedPostsFragment fragment = new RelatedPostsFragment();
            fragment.setArguments(launchBundle);
            getSupportFragmentManager().beginTransaction().add(R.id.mub_related_container, fragment).commit();
        }
    }

    /** A pull reloads the video page. */
    @Override
    public void onRefresh() {
        loadVideoHtml();
    }

    /** A related YouTube post takes this screen's place. */
    @Override
    public void openPost(Bundle bundle) {
        startActivity(DataUtils.createBundleIntent("i_bundle", bundle)
                .setClass(this, MubPostDetailYoutubeActivity.class).putExtra("is_go_home", goHome));
        finish();
    }
}
