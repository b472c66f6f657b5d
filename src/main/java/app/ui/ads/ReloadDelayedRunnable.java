/*
 * Reloads the banner ad only if, when it finally runs, the fragment is added, not removing, and
 * the temporary-hide flag is still off.
 */
package app.ui.ads;

import app.notify.PrefsStore;

public final class ReloadDelayedRunnable implements Runnable {
    public final RelatedPostsFragment2 fragment;

    public ReloadDelayedRunnable(final RelatedPostsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded() && !fragment.isRemoving() && !PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.loadBannerAd();
        }
    }
}
