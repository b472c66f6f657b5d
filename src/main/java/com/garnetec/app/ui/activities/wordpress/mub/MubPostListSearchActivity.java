package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.MubSearchFragment;
import app.player.BaseToolbarActivity;

/** The mub search screen (menu action_search of the module lists). */
public class MubPostListSearchActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mub_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mub_list_container, new MubSearchFragment()).commit();
        }
    }
}
