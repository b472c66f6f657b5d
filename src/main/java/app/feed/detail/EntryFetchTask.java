/*
 * Copies a search result, found by the entry's URL, into a new PositionedStat, replaces any stored
 * entry with the same link, and hands the saved row to FetchResultRunnable on the UI thread. Any
 * exception ends the task quietly, and nothing is posted.
 */
package app.feed.detail;

import com.garnetec.app.MyApplication;

import app.data.AppRepository;
import app.data.model.entity.ChannelBase;
import app.data.model.entity.PositionedStat;
import app.data.model.entity.TimedStat;

/**
 * Replaces a stored entry with a fresh copy and reports the saved entry on the UI thread.
 */

public final class EntryFetchTask implements Runnable {
    public final FeedSearchFragment fragment;
    public final TimedStat entry;

    public EntryFetchTask(FeedSearchFragment fragment, TimedStat entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public final void run() {
        final FeedSearchFragment host = this.fragment;
        final ChannelBase src = this.entry;
        try {
            AppRepository repository = ((MyApplication) host.requireContext().getApplicationContext()).getRepository();
            // If the lookup yields null, the first field read below throws and the catch ends the
            // task.
            final ChannelBase live = repository.database.searchResultDao().findByUrl(src.url);
            final PositionedStat clone = new PositionedStat();
            // Copy the stored fields
            clone.feedId = live.feedId;
            clone.postId = live.postId;
            clone.date = live.date;
            clone.thumbUrl = live.thumbUrl;
            clone.title = live.title;
            clone.author = live.author;
            clone.dateMillis = live.dateMillis;
            clone.feedTitle = live.feedTitle;
            clone.isShowInHome = live.isShowInHome;
            clone.url = live.url;
            clone.isVisitWebsite = live.isVisitWebsite;
            clone.content = live.content;
            clone.excerpt = host.summarize(live.content);
            // The copy always starts unread and not bookmarked, whatever the search result held;
            // the excerpt is rebuilt from the content by the host.
            clone.isUnread = 1;
            clone.isBookmarked = 0;
            // Deleting by link before inserting keeps a single stored row for this URL.
            repository.database.entryDao().deleteByLink(live.url);
            long rid = repository.database.entryDao().insert(clone);
            // Only a positive row id counts as saved. The row is then read back so the UI gets the
            // stored copy. An empty category list makes get(0) throw, so nothing is posted.
            if ((int) rid > 0) {
                PositionedStat saved = repository.getEntryByLink(clone.url);
                int catId = repository.getCategories().get(0).priority;
                if (!host.requireActivity().isFinishing()) {
                    host.requireActivity().runOnUiThread(new FetchResultRunnable(host, catId, saved));
                }
            }
        } catch (Exception e) {
        }
    }
}
