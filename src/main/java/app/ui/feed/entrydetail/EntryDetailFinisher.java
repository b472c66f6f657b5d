/*
 * Closes the entry detail activity when run, skipping the call if the activity is already
 * finishing, so repeated posts do not finish it twice.
 */
package app.ui.feed.entrydetail;

import com.garnetec.app.ui.activities.feed.EntryDetailActivity;

public final class EntryDetailFinisher implements Runnable {
    public final EntryDetailActivity activity;

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }

    public EntryDetailFinisher(EntryDetailActivity activity) {
        this.activity = activity;
    }
}
