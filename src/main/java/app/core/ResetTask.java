/*
 * Resets cached content and paging state. It clears stored tokens and page counters in
 * preferences, sets refresh flags to false, and resets the per-entry paging keys of each module
 * entry read from the database. It then empties the content tables and starts a fresh IP lookup.
 * The labeled, range and count entry tables are only read for their keys and are left in place.
 * Everything runs in sequence on the calling thread, and the first exception stops the rest
 * silently.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.data.AppRepository;
import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.data.model.entity.DetailRecord;
import app.notify.PrefsStore;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ResetTask implements Runnable {
    public final Context context;
    public final AppRepository dataHolder;

    public ResetTask(Context context, AppRepository dataHolder) {
        this.context = context;
        this.dataHolder = dataHolder;
    }

    @Override
    public void run() {
        Context context = this.context;
        AppRepository dataHolder = this.dataHolder;
        try {
            // The API base URL and access token are blanked first, so later requests start without
            // the old server or session.
            PrefsStore.setWpApiBaseUrl(context, "");
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("auth_access_token", "")
                    .apply();
            // Search and related counters for every module start again from page 1.
            PrefsStore.setVideoPageNumberSearch(context, 1);
            PrefsStore.setMubPageNumberSearch(context, 1);
            PrefsStore.setMuvPageNumberSearch(context, 1);

            PrefsStore.setVideoPageNumberRelated(context, 1);
            PrefsStore.setMubPageNumberRelated(context, 1);
            PrefsStore.setMuvPageNumberRelated(context, 1);

            PrefsStore.setWpPageNumberRelated(context, 1);

            // Each flag is written with its own apply(); all go to the same default preferences
            // file asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_recent_video_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_saved_video_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_recent_mub_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_saved_mub_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_recent_muv_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_saved_muv_refreshed", false)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("is_youtube_kinds_updated", false)
                    .apply();
            app.notify.PrefsStore.setYoutubeNextPageToken(context, "");
            app.notify.PrefsStore.setYoutubeSearching(context, false);
            // reset the paging state of every module entry
            List<LabeledEntry> entries = dataHolder.database.labeledEntryDao().getBySubModuleId("video_wordpress");
            if (null != entries && !entries.isEmpty()) {
                for (LabeledEntry entry : entries) {
                    app.notify.PrefsStore.setVideoPageNumber(context, entry.id, 1);
                    app.notify.PrefsStore.setVideoPageLoading(context, entry.id, false);
                }
            }
            entries = dataHolder.database.labeledEntryDao().getBySubModuleId("video_youtube");
            if (null != entries && !entries.isEmpty()) {
                for (LabeledEntry entry : entries) {
                    app.notify.PrefsStore.setYoutubeNextPageTokenAt(context, entry.id, "");
                    app.notify.PrefsStore.setYoutubeSearchingAt(context, entry.id, false);
                }
            }
            // Range entries key their paging state by their start value, while count entries below
            // use moduleId.
            List<RangeEntry> ranges = dataHolder.database.rangeEntryDao().getAll();
            if (null != ranges && !ranges.isEmpty()) {
                for (RangeEntry entry : ranges) {
                    app.notify.PrefsStore.setMubPageNumber(context, entry.start, 1);
                    app.notify.PrefsStore.setMubPageLoading(context, entry.start, false);
                }
            }
            List<CountEntry> counts = dataHolder.database.countEntryDao().getAll();
            if (null != counts && !counts.isEmpty()) {
                for (CountEntry entry : counts) {
                    app.notify.PrefsStore.setMuvPageNumber(context, entry.moduleId, 1);
                    app.notify.PrefsStore.setMuvPageLoading(context, entry.moduleId, false);
                }
            }
            // Only entries of the feed stored under this fixed URL are deleted; the feed record
            // itself is kept, and the step is skipped when no such feed exists.
            DetailRecord record = dataHolder.database.feedDao().findByUrl("https://deeplink.co2.fake");
            if (null != record) {
                dataHolder.database.entryDao().deleteByFeedId(record.id);
            }
            // Bookmarks, history and notifications are cleared along with the cached posts and
            // videos.
            dataHolder.database.postDao().deleteAll();
            dataHolder.database.videoDao().deleteAll();
            dataHolder.database.syncedPostDao().deleteAll();
            dataHolder.database.muvPostDao().deleteAll();
            dataHolder.database.youtubeKindDao().deleteAll();
            dataHolder.database.relatedPostDao().deleteAll();
            dataHolder.database.tagDao().deleteAll();
            dataHolder.database.authorDao().deleteAll();
            dataHolder.database.commentDao().deleteAll();
            dataHolder.database.bookmarkDao().deleteAll();
            dataHolder.database.historyDao().deleteAll();
            dataHolder.database.notificationDao().deleteAll();
            // The IP lookup runs on its own thread so this method does not wait for the network.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Executors.newFixedThreadPool(3);
            new Handler(Looper.getMainLooper());
            executor.execute(new IpFetchTask(context));
            // shutdown() still lets the queued lookup finish but accepts no new tasks, so the
            // executor's thread ends after the lookup.
            executor.shutdown();
        } catch (Exception e1) {
        }
    }
}
