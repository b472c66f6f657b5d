/*
 * Flips the entry's bookmark flag in the repository, rereads the stored value into the host and
 * posts BookmarkRefreshRunnable on the UI thread.
 */
package app.feed.detail;

import com.garnetec.app.MyApplication;

import app.data.AppRepository;

import java.util.Collections;

/**
 * Toggles the bookmark state in the database.
 */

public final class ReadStateTask implements Runnable {
    public final EntryDetailFragment fragment;

    public ReadStateTask(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final EntryDetailFragment host = this.fragment;
        try {
            AppRepository repository = ((MyApplication) host.requireContext().getApplicationContext()).getRepository();
            // A state of 1 writes 0, and any other value writes 1; for example, 0 becomes 1.
            repository.updateBookmark(host.bookmarkState == 1 ? 0 : 1, Collections.singletonList(host.entryUrl));
            int entryId = host.entryId;
            // The value is reread from the database so the UI shows what was stored. Any exception
            // skips the UI refresh.
            host.bookmarkState = repository.database.entryDao().findById(entryId).isBookmarked;
            host.requireActivity().runOnUiThread(new BookmarkRefreshRunnable(host));
        } catch (Exception e) {
        }
    }
}
