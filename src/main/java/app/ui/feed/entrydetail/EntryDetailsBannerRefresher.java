/*
 * A delayed step that calls loadBanner2 on the entry details screen, but only if the activity is
 * not finishing and the temporary-hide preference is off at the moment it runs.
 */
package app.ui.feed.entrydetail;

import app.notify.PrefsStore;

import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

public final class EntryDetailsBannerRefresher implements Runnable {
    public final EntryDetailsActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !PrefsStore.isTemporaryHideBanner(this.activity)) {
            this.activity.loadBanner2();
        }
    }

    public EntryDetailsBannerRefresher(EntryDetailsActivity entryDetailsActivity) {
        this.activity = entryDetailsActivity;
    }
}
