package com.garnetec.app.ui.activities.wordpress.muv;

import android.os.Bundle;

import com.garnetec.app.R;

import app.muv.posts.SavedMuvFragment;
import app.player.BaseToolbarActivity;

/** The saved (favourite) muv posts (menu action_favorite of the muv tabs). */
public class MuvPostListSavedActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_muv_post_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_favorite);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.muv_list_container, new SavedMuvFragment()).commit();
        }
    }
}
