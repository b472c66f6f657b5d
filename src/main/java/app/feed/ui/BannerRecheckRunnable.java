/*
 * Deferred task that loads the fragment's ads. It does so only while the fragment is still
 * attached, not being removed, and the temporary banner-hide preference is off.
 */
package app.feed.ui;

import app.notify.PrefsStore;

public final class BannerRecheckRunnable implements Runnable {

    public final RelatedPostsFragment fragment;

    public BannerRecheckRunnable(RelatedPostsFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        RelatedPostsFragment f = fragment;
        // The fragment may have been detached while this task waited in the handler queue, so its
        // state is checked again before requireContext is called.
        if (!f.isAdded() || f.isRemoving())
            return;
        if (!PrefsStore.isTemporaryHideBanner(f.requireContext())) {
            f.loadAds();
        }
    }
}
