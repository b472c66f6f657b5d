/*
 * Runs one periodic sync pass for a feed: it fetches the page behind each entry, extracts the
 * CSS-selected part, saves all resulting entries in one call and hands the saved ones to
 * showNewPostsNotification. run caps the list at "num_entries" after sorting by descending date
 * string, requests each page through FeedPeriodicSyncWorker.performGetRequest, and builds a new
 * entry from the fetched metadata and the extracted HTML. When PrefsStore.isSafeCountry is false,
 * each entry also passes through a blocked-word filter. Only after the loop does saveFeedItems
 * run, and the ids it returns are looked up again in the database for the notification.
 */
package app.feed.sync;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.core.AppConfig;
import app.data.AdLoader;
import app.data.AppRepository;
import app.data.model.entity.ChannelBase;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Inputs are fixed at construction and read once by run; nothing is written back to them.
 */
public final class PeriodicFeedSyncTask implements Runnable {

    public final FeedPeriodicSyncWorker worker;

    /**
     * A null or empty list makes run return without saving or notifying. A list longer than the
     * limit is sorted in place.
     */
    public final List<PositionedStat> entries;

    /**
     * Must supply "num_entries", "css_query" and "remove_css_query". A null Bundle with a
     * non-empty list throws at getInt and ends the run silently.
     */
    public final Bundle arguments;

    public final OkHttpClient client;

    /**
     * Gives the feed id, name, and enabled and visible flags stamped on every entry built here.
     */
    public final DetailRecord source;

    /**
     * Used both for saving through the worker and for reloading the saved entries by id.
     */
    public final AppRepository repository;

    public PeriodicFeedSyncTask(FeedPeriodicSyncWorker feedPeriodicSyncWorker, List<PositionedStat> list, Bundle bundle, OkHttpClient httpClient, DetailRecord detailRecord, AppRepository appRepository) {
        this.worker = feedPeriodicSyncWorker;
        this.entries = list;
        this.arguments = bundle;
        this.client = httpClient;
        this.source = detailRecord;
        this.repository = appRepository;
    }

    @Override
    public final void run() {
        FeedPeriodicSyncWorker feedPeriodicSyncWorker = this.worker;
        List<PositionedStat> list = this.entries;
        Bundle bundle = this.arguments;
        OkHttpClient httpClient = this.client;
        DetailRecord detailRecord = this.source;
        AppRepository appRepository = this.repository;
        if (list != null) {
            // Anything thrown outside the per-entry handling, including from saving, reloading or
            // notifying, ends run silently with nothing logged.
            try {
                if (!list.isEmpty()) {
                    String str;
                    // Created once, outside the loop, so it gathers the entries of every page for
                    // the single save after the loop.
                    List arrayList = new ArrayList();
                    int size = list.size();
                    // A missing key gives 0, which cuts a non-empty list to nothing; the save
                    // below still runs, with an empty list.
                    int limit = bundle.getInt("num_entries");
                    if (size > limit) {
                        // Example: 40 entries with num_entries 15 are sorted by descending date
                        // string and the first 15 are kept. subList is a view backed by the sorted
                        // input.
                        Collections.sort(list, EntryOrderComparator.INSTANCE);
                        list = list.subList(0, limit);
                    }
                    for (PositionedStat positionedStat : list) {
                        Response response = null;
                        try {
                            ResponseBody body;
                            // Characters in this set stay as they are, including '%', so existing
                            // escapes are not escaped twice. The encoded URL is the one requested
                            // and stored.
                            String encodedUrl = Uri.encode(positionedStat.url, "@=&*+-_.,:!?()/~'%");
                            // The Response is kept outside the try so the finally block can close
                            // it.
                            response = feedPeriodicSyncWorker.performGetRequest(httpClient, encodedUrl);
                            String removeQuery;
                            // An unsuccessful status or an empty css_query adds nothing for this
                            // entry.
                            if (response.isSuccessful()) {
                                String string = bundle.getString("css_query", "");
                                if (!TextUtils.isEmpty(string)) {
                                    removeQuery = bundle.getString("remove_css_query", "");
                                    body = response.body();
                                    // A null body throws here, and the per-entry catch below logs
                                    // it.
                                    Objects.requireNonNull(body);
                                    String html = AppUtils.readStream(body.byteStream());
                                    Parser parser = Parser.htmlParser();
                                    // The base URI is empty; the page URL goes separately to
                                    // AdLoader.firstImageUrl.
                                    Document document = parser.parseInput(new StringReader(html), "");
                                    try {
                                        // Unwanted elements are removed before the content
                                        // selection. A selector jsoup rejects, like the empty
                                        // default, only skips removal.
                                        document.select(removeQuery).remove();
                                    } catch (Exception e) {
                                    }
                                    Elements elementsByTag = document.select(string);
                                    // When the selector matches nothing, this entry is dropped.
                                    if (!elementsByTag.isEmpty()) {
                                        AdLoader.clean(elementsByTag);
                                        // html() joins the inner HTML of all matches into one
                                        // string.
                                        String content = elementsByTag.html();
                                        String imageUrl = AdLoader.firstImageUrl(elementsByTag.select("img"), encodedUrl);
                                        // Fall back to the feed's own image when the page has none
                                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(positionedStat.thumbUrl)) {
                                            imageUrl = positionedStat.thumbUrl;
                                            // The fallback image is also prepended as markup, so
                                            // it appears inside the content.
                                            content = AdLoader.imageHtml(imageUrl) + content;
                                        }
                                        // A new entry is filled and the fetched one stays
                                        // unchanged. Its url, content and thumbUrl take the values
                                        // derived above.
                                        ChannelBase positionedStat2 = new PositionedStat();
                                        // The feed id comes from the source record; the post
                                        // id is copied from the fetched item.
                                        positionedStat2.feedId = detailRecord.id;
                                        positionedStat2.postId = positionedStat.postId;
                                        positionedStat2.feedTitle = detailRecord.name;
                                        positionedStat2.isShowInHome = detailRecord.enabled;
                                        positionedStat2.isVisitWebsite = detailRecord.visible;
                                        positionedStat2.title = positionedStat.title;
                                        positionedStat2.author = positionedStat.author;
                                        positionedStat2.excerpt = positionedStat.excerpt;
                                        positionedStat2.dateMillis = positionedStat.dateMillis;
                                        positionedStat2.url = encodedUrl;
                                        positionedStat2.content = content;
                                        positionedStat2.isUnread = positionedStat.isUnread;
                                        positionedStat2.isBookmarked = positionedStat.isBookmarked;
                                        positionedStat2.date = positionedStat.date;
                                        positionedStat2.thumbUrl = imageUrl;
                                        // Entries skip the word check when
                                        // PrefsStore.isSafeCountry is true.
                                        if (PrefsStore.isSafeCountry(feedPeriodicSyncWorker.context)) {
                                            arrayList.add(positionedStat2);
                                        } else {
                                            // Otherwise the title, or "" when empty, is followed
                                            // directly by the content; for example "News" and
                                            // "<p>x</p>" give "News<p>x</p>". Any blocked word
                                            // found in that text drops the entry.
                                            str = TextUtils.isEmpty(positionedStat.title) ? "" : positionedStat.title;
                                            if (!TextUtils.isEmpty(content)) {
                                                str = str + content;
                                            }
                                            if (!AppUtils.containsBlockedWords(str, AppConfig.getAppUnsafeWordsJson())) {
                                                arrayList.add(positionedStat2);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one page is logged with its original URL and the loop
                            // continues, so entries gathered so far are still saved.
                            Log.w("PeriodicFeedSyncTask", "Failed to sync entry " + positionedStat.url, e);
                        } finally {
                            // Closing runs after every attempt; any error here, including a null
                            // body, is ignored.
                            if (response != null) {
                                try {
                                    ResponseBody body = response.body();
                                    Objects.requireNonNull(body);
                                    body.byteStream().close();
                                    body = response.body();
                                    Objects.requireNonNull(body);
                                    body.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // Runs even when nothing was collected, so saveFeedItems can receive an empty
                    // list; the ids it returns decide whether a notification follows.
                    List<Long> ids = feedPeriodicSyncWorker.saveFeedItems(appRepository, arrayList);
                    // The cast requires saveFeedItems to return an ArrayList; anything else throws
                    // and skips the notification.
                    if (!((ArrayList) ids).isEmpty()) {
                        // The entries are reloaded by the returned ids rather than taken from the
                        // list built above, so the notification receives the stored rows.
                        List<PositionedStat> savedEntries = appRepository.database.entryDao().getByIds(ids);
                        if (savedEntries != null && !savedEntries.isEmpty()) {
                            // A notification is posted only when the reload is non-null and
                            // non-empty; the second argument here is the literal false.
                            feedPeriodicSyncWorker.showNewPostsNotification(savedEntries, false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
