package com.garnetec.app.ui.activities.wordpress.muv;

import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.MuvSearchFragment;
import app.player.BaseToolbarActivity;

/** The muv search (menu action_search of the muv tabs); the search field opens expanded. */
public class MuvPostListSearchActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_muv_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.muv_list_container, new MuvSearchFragment()).commit();
        }
    }
}
