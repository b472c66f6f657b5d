package com.garnetec.app.ui.activities.wordpress.muv;

import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.RecentMuvFragment;
import app.player.BaseToolbarActivity;

/** The recently watched muv posts (menu action_recent_watched of the muv tabs). */
public class MuvPostListRecentActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_muv_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_recent_watched);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.muv_list_container, new RecentMuvFragment()).commit();
        }
    }
}
