/*
 * Finishes the entry details activity when run, and does nothing if the activity is already
 * finishing, so several queued posts close it only once.
 */
package app.ui.feed.entrydetail;

import com.garnetec.app.ui.activities.feed.EntryDetailsActivity;

public final class EntryDetailsFinisher implements Runnable {
    public final EntryDetailsActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }

    public EntryDetailsFinisher(EntryDetailsActivity entryDetailsActivity) {
        this.activity = entryDetailsActivity;
    }
}
