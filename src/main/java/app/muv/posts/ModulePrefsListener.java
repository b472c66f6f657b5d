/*
 * Refreshes TabViewPagerFragment's tabs when module preferences change. Both keys reload the tabs
 * in the background, and the title toggle also invalidates the activity's options menu.
 */
package app.muv.posts;

import android.content.SharedPreferences;

import java.util.Arrays;

public final class ModulePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final TabViewPagerFragment fragment;

    public ModulePrefsListener(TabViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String[] keys = {"module_muv_json_version", "is_show_muv_title"};
        // Events for a fragment that is not attached, is detached or is being removed are dropped,
        // and so is any key other than the two listed.
        if (!fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()
                || !Arrays.asList(keys).contains(key)) {
            return;
        }
        switch (key) {
            case "module_muv_json_version":
                fragment.reloadInBackground();
                break;
            case "is_show_muv_title":
                fragment.reloadInBackground();
                fragment.requireActivity().invalidateOptionsMenu();
                break;
        }
    }
}
