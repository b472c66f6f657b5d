/*
 * Hosts a FeedVideoFragment under a toolbar with Up navigation, a search view and a menu entry
 * that opens the legal-documents dialog.
 */
package com.garnetec.app.ui.activities.youtube;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.BaseAdActivity;
import app.share.ui.LegalDocsDialog;
import app.video.list.FeedVideoFragment;
import app.notify.AppUtils;

import com.garnetec.app.R;

import org.jetbrains.annotations.NotNull;

public class YoutubeSearchActivity extends BaseAdActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView so that the inflated views
    // pick it up.
    AppUtils.applyTheme(this, false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube_search);
    Toolbar toolbar =
        findViewById(R.id.toolbar);
    // The layout's toolbar becomes the action bar only if it exists; the bar then shows Up but no
    // title.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }
    final ActionBar bar =
        getSupportActionBar();
    if (bar != null) {
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeButtonEnabled(true);
      bar.setDisplayShowTitleEnabled(false);
    }
    // Runs only on first creation. After recreation the FragmentManager restores the fragment
    // itself, and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      FeedVideoFragment fragment = new FeedVideoFragment();
      transaction.setCustomAnimations(R.anim.fade_in_fragment,
          R.anim.fade_out_fragment);
      transaction.replace(R.id.content_frame, fragment);
      transaction.commit();
    }
  }

  @Override public boolean onOptionsItemSelected(@NotNull MenuItem item) {
    int id = item.getItemId();
    // The terms item shows LegalDocsDialog, created with false, under the tag legalDocsFragment,
    // and consumes the click.
    if (id == R.id.menu_youtube_terms) {
      LegalDocsDialog dialog
          = LegalDocsDialog.newInstance(false);
      dialog.show(getSupportFragmentManager(),
          "legalDocsFragment");
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs each time the menu is prepared and wires the search view again. Missing items are
    // skipped, and the terms item is forced visible.
    MenuItem item = menu.findItem(R.id.action_search_view);
    if (item != null) {
      AppUtils.setupSearchView(this, item);
    }
    item = menu.findItem(R.id.menu_youtube_terms);
    if (item != null) {
      item.setVisible(true);
    }
    return super.onPrepareOptionsMenu(menu);
  }
}
