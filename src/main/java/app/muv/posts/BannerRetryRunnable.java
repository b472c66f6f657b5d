/*
 * Shows the banner of an AdPostListFragment after HomeBannerPrefsListener has posted it with a
 * one-second delay.
 */
package app.muv.posts;

import app.notify.PrefsStore;

public final class BannerRetryRunnable implements Runnable {
    public final AdPostListFragment fragment;

    public BannerRetryRunnable(AdPostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The hide preference is read again because it may have changed during the delay.
        if (fragment.isAdded() && !fragment.isRemoving() && !PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.showAdBanner();
        }
    }
}
