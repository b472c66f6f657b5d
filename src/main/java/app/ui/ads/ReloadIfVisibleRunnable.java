/*
 * Calls loadAds only when the fragment is added, not being removed, and the temporary banner-hide
 * flag is off at run time.
 */
package app.ui.ads;

import app.notify.PrefsStore;

public final class ReloadIfVisibleRunnable implements Runnable {
    public final RelatedPostsFragment fragment;

    public ReloadIfVisibleRunnable(final RelatedPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded() && !fragment.isRemoving() && !PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.loadAds();
        }
    }
}
