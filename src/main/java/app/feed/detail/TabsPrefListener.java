package app.feed.detail;

import android.content.SharedPreferences;

/**
 * Reloads the home tabs when the home feeds change (the config sync stores the new version of the
 * feeds JSON).
 */
public final class TabsPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final FeedTabsFragment fragment;

    public TabsPrefListener(FeedTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("module_feeds_json_version".equals(key) && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.loadData();
        }
    }
}
