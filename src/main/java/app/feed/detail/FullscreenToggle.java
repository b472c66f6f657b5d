/*
 * Switches the activity window into or out of fullscreen when ad content asks for it. Entering
 * saves the current system UI visibility, navigation bar colour and requested orientation in the
 * host fragment's fields, and exiting restores exactly those values. Exit therefore relies on an
 * earlier enter; without one it restores the fields' stored values. Banner ads are removed on
 * enter and loaded again on exit.
 */
package app.feed.detail;

import android.app.Activity;
import android.view.WindowManager;

import app.ads.AdController;
import app.notify.PrefsStore;

/**
 * Switches the activity window in and out of fullscreen mode.
 */

public final class FullscreenToggle implements AdController.FullscreenCallback {
    public final EntryDetailFragment fragment;

    public FullscreenToggle(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        final EntryDetailFragment host = this.fragment;
        final Activity act = host.requireActivity();
        if (fullscreen) {
            // Enter fullscreen mode
            host.retryAttempts = act.getWindow().getDecorView().getSystemUiVisibility();
            host.loadStep = act.getWindow().getNavigationBarColor();
            host.pendingState = act.getRequestedOrientation();
            WindowManager.LayoutParams layoutParams = act.getWindow().getAttributes();
            // Sets two window flag bits; the exit branch clears the same bits.
            layoutParams.flags = layoutParams.flags | 1024;
            layoutParams.flags = layoutParams.flags | 128;
            act.getWindow().setAttributes(layoutParams);
            int uiFlags = 4 | 2 | 2048;
            act.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            act.getWindow().setNavigationBarColor(-16777216);
            act.setRequestedOrientation(10);
            host.destroyBannerAds();
        } else {
            // Exit fullscreen mode
            WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
            // -1025 and -129 are the bitwise complements of 1024 and 128, so only those two bits
            // are cleared and the rest are kept.
            attrs.flags = attrs.flags & -1025;
            attrs.flags = attrs.flags & -129;
            act.getWindow().setAttributes(attrs);
            act.getWindow().getDecorView().setSystemUiVisibility(host.retryAttempts);
            act.getWindow().setNavigationBarColor(host.loadStep);
            act.setRequestedOrientation(host.pendingState);
            host.loadBannerAd();
        }
        // The temporary banner-hide preference always mirrors the new fullscreen state.
        PrefsStore.setTemporaryHideBanner(act, fullscreen);
    }
}
