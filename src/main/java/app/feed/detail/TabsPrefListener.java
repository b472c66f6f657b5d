package app.feed.detail;

import android.content.SharedPreferences;

/**
 * Reloads the home tabs when the home feeds change (the config sync has stored the feeds of a new
 * feeds JSON).
 */
public final class TabsPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final FeedTabsFragment fragment;

    public TabsPrefListener(FeedTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("home_feeds_updated".equals(key) && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.loadData();
        }
    }
}
