/*
 * Fetches the web page behind each feed entry, cuts out the part chosen by a CSS selector and
 * stores it as a new entry of the source feed. run caps the entries at "num_entries" after sorting
 * them by descending date string, then for each one sends a blocking request built by
 * FeedSyncWorker and parses the HTML with jsoup. It copies the entry's metadata next to the
 * extracted content, applies a blocked-word filter when PrefsStore.isSafeCountry is false, and
 * passes the result to the worker's storeFeedItems. Failures are caught per entry, so one bad page
 * does not stop the rest.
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

import com.garnetec.app.service.feed.FeedSyncWorker;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * All inputs for one pass are fixed at construction; run copies them into locals and never writes
 * them back.
 */
public final class FeedSyncTask implements Runnable {

    public final FeedSyncWorker worker;

    /**
     * When the list is longer than the limit, it is sorted in place, so the order of the list
     * passed in changes.
     */
    public final List<PositionedStat> entries;

    /**
     * Supplies "num_entries", "css_query" and "remove_css_query". With a null Bundle and a
     * non-empty list, getInt throws and the run ends silently.
     */
    public final Bundle arguments;

    public final OkHttpClient client;

    /**
     * Its id, name, enabled and visible values are stamped on every entry stored by run.
     */
    public final DetailRecord source;

    public final AppRepository repository;

    public FeedSyncTask(FeedSyncWorker feedSyncWorker, List<PositionedStat> list, Bundle bundle, OkHttpClient httpClient, DetailRecord detailRecord, AppRepository appRepository) {
        this.worker = feedSyncWorker;
        this.entries = list;
        this.arguments = bundle;
        this.client = httpClient;
        this.source = detailRecord;
        this.repository = appRepository;
    }

    @Override
    public final void run() {
        FeedSyncWorker feedSyncWorker = this.worker;
        List<PositionedStat> list = this.entries;
        Bundle bundle = this.arguments;
        OkHttpClient httpClient = this.client;
        DetailRecord detailRecord = this.source;
        AppRepository appRepository = this.repository;
        if (list != null) {
            // Anything thrown outside the per-entry handling ends run silently, with nothing
            // logged.
            try {
                if (!list.isEmpty()) {
                    List arrayList;
                    int size = list.size();
                    // getInt gives 0 when the key is missing, so a non-empty list is cut to an
                    // empty sublist and nothing is fetched. A negative value makes subList throw,
                    // which ends the run through the outer catch.
                    int limit = bundle.getInt("num_entries");
                    if (size > limit) {
                        // Example: 25 entries with num_entries 10 are sorted by descending date
                        // string and only the first 10 are fetched; 8 entries would stay in their
                        // given order.
                        Collections.sort(list, FeedEntryOrderComparator.INSTANCE);
                        list = list.subList(0, limit);
                    }
                    for (PositionedStat positionedStat : list) {
                        Response response = null;
                        try {
                            // A fresh list for each entry means each storeFeedItems call below
                            // carries at most this one entry.
                            arrayList = new ArrayList();
                            // Uri.encode escapes every character outside this set and its own
                            // unreserved characters. Because '%' is in the set, existing escapes
                            // are not escaped twice. The encoded URL is also the one stored.
                            String encodedUrl = Uri.encode(positionedStat.url, "@=&*+-_.,:!?()/~'%");
                            Call call = httpClient.newCall(feedSyncWorker.buildRequest(encodedUrl));
                            // execute blocks until the response arrives; keeping it in the outer
                            // variable lets the finally block close it.
                            response = call.execute();
                            ResponseBody body;
                            // A non-2xx status or an empty css_query skips the entry without
                            // storing anything.
                            if (response.isSuccessful()) {
                                String string = bundle.getString("css_query", "");
                                if (!TextUtils.isEmpty(string)) {
                                    String string2 = bundle.getString("remove_css_query", "");
                                    body = response.body();
                                    // A null body throws here, and the per-entry catch logs it.
                                    Objects.requireNonNull(body);
                                    String html = AppUtils.readStream(body.byteStream());
                                    Parser parser = Parser.htmlParser();
                                    // The base URI is empty; the page URL is handed separately to
                                    // AdLoader.firstImageUrl below.
                                    Document document = parser.parseInput(new StringReader(html), "");
                                    try {
                                        // Unwanted elements are removed before the content is
                                        // selected, so they never reach the stored HTML. A
                                        // selector jsoup rejects, such as the empty default, only
                                        // skips this step.
                                        document.select(string2).remove();
                                    } catch (Exception e) {
                                    }
                                    Elements elementsByTag = document.select(string);
                                    // When nothing matches, the entry is dropped and
                                    // storeFeedItems is not called for it.
                                    if (!elementsByTag.isEmpty()) {
                                        AdLoader.clean(elementsByTag);
                                        // Elements.html() joins the inner HTML of every match, so
                                        // several matches become one content string.
                                        String content = elementsByTag.html();
                                        String str = AdLoader.firstImageUrl(elementsByTag.select("img"), encodedUrl);
                                        // Fall back to the feed's own image when the page has none
                                        if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(positionedStat.thumbUrl)) {
                                            str = positionedStat.thumbUrl;
                                            // The fallback image is also prepended as markup, so
                                            // it shows inside the stored content.
                                            content = AdLoader.imageHtml(str) + content;
                                        }
                                        // A new entry is filled, leaving the fetched one
                                        // unchanged. Its url, content and thumbUrl take the values
                                        // worked out above, while dates and read and bookmark
                                        // state carry over.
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
                                        positionedStat2.thumbUrl = str;
                                        // When PrefsStore.isSafeCountry is true, the entry is kept
                                        // without the word check.
                                        if (PrefsStore.isSafeCountry(feedSyncWorker.context)) {
                                            arrayList.add(positionedStat2);
                                        } else {
                                            // Otherwise the title, or "" if empty, is joined
                                            // directly to the content; for example "News" and
                                            // "<p>x</p>" give "News<p>x</p>". The entry is kept
                                            // only if containsBlockedWords finds none of the
                                            // configured words in that text.
                                            String str2 = TextUtils.isEmpty(positionedStat.title) ? "" : positionedStat.title;
                                            if (!TextUtils.isEmpty(content)) {
                                                str2 = str2 + content;
                                            }
                                            if (!AppUtils.containsBlockedWords(str2, AppConfig.getAppUnsafeWordsJson())) {
                                                arrayList.add(positionedStat2);
                                            }
                                        }
                                        // Also runs when the filter dropped the entry, so
                                        // storeFeedItems can receive an empty list.
                                        feedSyncWorker.storeFeedItems(appRepository, arrayList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure anywhere from request to storing is logged with the
                            // entry's original URL, and the loop moves on.
                            Log.w("FeedSyncTask", "Failed to sync entry " + positionedStat.url, e);
                        } finally {
                            // Stream and body are closed after every attempt, whether it worked or
                            // failed. Errors while closing, including a null body, are ignored.
                            if (response != null) {
                                try {
                                    ResponseBody body = response.body();
                                    Objects.requireNonNull(body);
                                    InputStream stream = body.byteStream();
                                    stream.close();
                                    body = response.body();
                                    Objects.requireNonNull(body);
                                    body.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
