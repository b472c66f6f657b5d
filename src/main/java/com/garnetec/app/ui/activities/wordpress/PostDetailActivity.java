package com.garnetec.app.ui.activities.wordpress;

import android.os.Bundle;
import android.widget.TextView;
import android.webkit.WebView;

import com.garnetec.app.R;

import app.player.BaseToolbarActivity;

/**
 * A WordPress article: its title and its HTML content. Extras: i_bundle (the post bundle: title,
 * date, content, b_url ...), is_go_home.
 */
public class PostDetailActivity extends BaseToolbarActivity {
    public Bundle launchBundle;
    public boolean goHome;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchBundle = savedInstanceState != null ? savedInstanceState.getBundle("key_bundle") : getIntent().getBundleExtra("i_bundle");
        goHome = getIntent().getBooleanExtra("is_go_home", false);
        if (launchBundle == null) {
            return;
        }
        ((TextView) findViewById(R.id.postTitle)).setText(launchBundle.getString("title", ""));
        ((TextView) findViewById(R.id.date)).setText(launchBundle.getString("date", ""));
        WebView webView = findViewById(R.id.webView);
        webView.loadDataWithBaseURL(launchBundle.getString("b_url"), launchBundle.getString("content", ""), "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        if (goHome) {
            goHome(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", launchBundle);
    }
}
