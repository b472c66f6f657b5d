package com.garnetec.app.ui.activities.feed;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.feed.detail.FeedSearchFragment;
import app.listeners.BaseAdActivity;
import app.notify.AppUtils;

import com.garnetec.app.R;

/**
 * The feed search screen (FeedSearchFragment), opened from the home tabs' search action.
 */
public class EntrySearchActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
        // on recreation the FragmentManager restores the fragment
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_fragment, new FeedSearchFragment())
                    .commit();
        }
    }
}
