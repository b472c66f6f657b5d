/*
 * Opens a fixed URL in the host activity when a menu item is tapped. A null or empty URL makes the
 * tap do nothing.
 */
package app.ui.ads;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.notify.AppUtils;

public final class LinkMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final PreferencesFragment fragment;
    public final String url;

    public LinkMenuItemClickListener(final PreferencesFragment fragment, final String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem p1) {
        openLink(fragment, url);
        // Returning false leaves the click unconsumed, so other handling attached to the menu item
        // can still run.
        return false;
    }

    private void openLink(final Fragment fragment, final String url) {
        if (!TextUtils.isEmpty(url))
            AppUtils.openUrl(fragment.requireActivity(), url);
    }
}
