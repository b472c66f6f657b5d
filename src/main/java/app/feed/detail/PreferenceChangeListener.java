/*
 * Reloads the shown entry when the global refresh, font size or interstitial-opened preference
 * changes, and ignores every other key.
 */
package app.feed.detail;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Reloads the entry when a relevant preference changes.
 */

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EntryDetailFragment fragment;

    public PreferenceChangeListener(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final EntryDetailFragment host = this.fragment;
        List<String> keys = Arrays.asList("global_refresh", "entry_detail_font_size", "on_interstitial_ad_opened");
        // This check also keeps a null key out of the string switch below, which would throw on
        // null.
        if (!keys.contains(key)) return;

        switch (key) {
            case "global_refresh":
            case "on_interstitial_ad_opened":
            case "entry_detail_font_size":
                // All three keys lead to the same full reload of the entry.
                host.reloadEntry();
                break;
            default:
                break;
        }
    }
}
