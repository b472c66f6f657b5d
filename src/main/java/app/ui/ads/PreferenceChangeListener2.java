/*
 * Refreshes the preferences screen whenever the global refresh preference or the entry detail font
 * size preference changes. Changes to any other key are ignored.
 */
package app.ui.ads;

import android.content.SharedPreferences;

import java.util.Arrays;

public final class PreferenceChangeListener2 implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PreferencesFragment fragment;

    public PreferenceChangeListener2(final PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences p1, final String p2) {
        change(fragment, p2);
    }

    private void change(final PreferencesFragment fragment, final String s) {
        // The list check runs first, so a null key never reaches the switch, where switching on
        // null would throw. SharedPreferences can pass a null key when the preferences are
        // cleared.
        if (Arrays.asList("global_refresh", "entry_detail_font_size").contains(s))
            switch (s) {
                case "global_refresh":
                case "entry_detail_font_size":
                    fragment.refreshContent();
                    break;
            }
    }
}
