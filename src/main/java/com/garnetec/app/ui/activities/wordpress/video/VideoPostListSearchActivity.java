package com.garnetec.app.ui.activities.wordpress.video;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.garnetec.app.R;

import app.listeners.BaseAdActivity;
import app.notify.AppUtils;
import app.post.ui.VideoSearchFragment;

/**
 * The search of the video posts of the video module, under a toolbar with an up button.
 */
public class VideoPostListSearchActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_post_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new VideoSearchFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
