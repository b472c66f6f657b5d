/*
 * Reloads MainTabsFragment's module whenever the module_mub_json_version preference changes, but
 * only while the fragment is attached and not being removed.
 */
package app.feed.ui;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public final class ModuleVersionPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainTabsFragment fragment;

    public ModuleVersionPrefListener(MainTabsFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        MainTabsFragment f = fragment;
        List<String> keys = Arrays.asList("module_mub_json_version");
        // Attachment is tested before the key, so a change that happens while the fragment is
        // detached or being removed is dropped, not deferred.
        if (f.isAdded() && !f.isRemoving()) {
            if (keys.contains(key)) {
                if ("module_mub_json_version".equals(key)) {
                    f.reloadModule();
                }
            }
        }
    }
}
