/*
 * Shows the banner of a RelatedPostsFragment2 after SearchBannerPrefsListener has posted it with a
 * one-second delay.
 */
package app.muv.posts;

import app.notify.PrefsStore;

public final class DelayedBannerRunnable implements Runnable {
    public final RelatedPostsFragment2 fragment;

    public DelayedBannerRunnable(RelatedPostsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The hide preference is read again because it may have changed during the delay.
        if (fragment.isAdded() && !fragment.isRemoving() && !PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.showBannerAd();
        }
    }
}
