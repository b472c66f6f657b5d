package com.garnetec.app.ui.activities.wordpress.mub;

import android.os.Bundle;

import com.garnetec.app.R;

import app.feed.ui.SavedMubFragment;
import app.player.BaseToolbarActivity;

/** The saved mub posts (menu action_favorite of the module lists). */
public class MubPostListSavedActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mub_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_favorite);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mub_list_container, new SavedMubFragment()).commit();
        }
    }
}
