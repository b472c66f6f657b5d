/*
 * Makes the preferences fragment's content layout visible when run. It does nothing if the
 * fragment is detached, is being removed, or has no layout yet.
 */
package app.ui.ads;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    public final PreferencesFragment fragment;

    public ShowViewRunnable(final PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.isAdded() || fragment.isRemoving()) return;
        if (fragment.contentLayout != null) fragment.contentLayout.setVisibility(View.VISIBLE);
    }
}
