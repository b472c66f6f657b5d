/*
 * Runnable that reloads the bottom banner of a BannerAdActivity, unless the activity is finishing
 * or the hide-banner preference has been set again in the meantime.
 */
package app.listeners;

import app.notify.PrefsStore;

public final class DelayedBannerLoader implements Runnable {
    public final BannerAdActivity activity;

    public DelayedBannerLoader(BannerAdActivity activity) {
        this.activity = activity;
    }

    @Override public final void run() {
        if (!activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(activity)) {
            activity.loadBanner();
        }
    }
}
