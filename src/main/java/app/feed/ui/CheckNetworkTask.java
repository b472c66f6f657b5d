/*
 * Runnable that asks a MubPostsFragment to load its banner ad, but only when the fragment's state
 * and a stored preference allow it.
 */
package app.feed.ui;

import app.notify.PrefsStore;

public final class CheckNetworkTask implements Runnable {
    public final MubPostsFragment fragment;

    public CheckNetworkTask(MubPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MubPostsFragment fragment = this.fragment;
        // isAdded is checked before requireContext, so the call cannot throw on a detached
        // fragment, and the stored temporary-hide flag suppresses the banner.
        if (fragment.isAdded() && !fragment.isRemoving() && !PrefsStore.isTemporaryHideBanner(fragment.requireContext())) {
            fragment.loadBannerAd();
        }
    }
}
