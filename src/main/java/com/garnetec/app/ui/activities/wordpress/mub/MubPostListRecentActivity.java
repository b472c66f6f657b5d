package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.RecentMubFragment;
import app.player.BaseToolbarActivity;

/** The recently watched mub posts (menu action_recent_watched of the module lists). */
public class MubPostListRecentActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mub_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_recent_watched);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mub_list_container, new RecentMubFragment()).commit();
        }
    }
}
