/*
 * Sets up a detail screen whose subclass supplies the layout. onCreate inflates that layout,
 * installs a toolbar found in it as the support action bar, and turns on the up button and the
 * title. Preparing the menu wires any search item through AppUtils, and a back press clears back
 * state after the normal handling.
 */
package app.player;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.notify.AppUtils;

import com.garnetec.app.R;
import androidx.appcompat.app.ActionBar;

public abstract class BaseToolbarActivity extends BaseDetailActivity {

    public ActionBar actionBar;

    /** Layout of the screen; a value of zero or less skips the content and toolbar setup. */
    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId());
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                getDelegate().setSupportActionBar(toolbar);
            }
            // Read after the toolbar step, so it holds whichever bar is in effect; it stays null
            // when no layout is set or no bar exists.
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenu = menu.findItem(R.id.action_search_view);
        if (searchMenu != null) {
            AppUtils.setupSearchView(this, searchMenu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.clearBackState(this);
    }
}
