package app.feed.sync;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.AppConfig;
import app.data.AdLoader;
import app.data.AppRepository;
import app.data.model.entity.ChannelBase;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;

import g.e0;
import g.k0;
import g.l0;

import i.a.i.m;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Fetches each listed entry's page and builds a stored entry from the parts matching css_query.
 * All kept entries are saved in one batch, and the saved ones trigger a notification.
 */
public final class PeriodicFeedSyncTask implements Runnable {

    public final FeedPeriodicSyncWorker worker;

    public final List<PositionedStat> entries;

    public final Bundle arguments;

    public final e0 client;

    public final DetailRecord source;

    public final AppRepository repository;

    public PeriodicFeedSyncTask(FeedPeriodicSyncWorker feedPeriodicSyncWorker, List<PositionedStat> list, Bundle bundle, e0 httpClient, DetailRecord detailRecord, AppRepository appRepository) {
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
        e0 httpClient = this.client;
        DetailRecord detailRecord = this.source;
        AppRepository appRepository = this.repository;
        // A null or empty list does nothing. Any exception that escapes the per-entry handling
        // ends the run silently, with nothing saved or notified.
        if (list != null) {
            try {
                if (!list.isEmpty()) {
                    String str;
                    List arrayList = new ArrayList();
                    int size = list.size();
                    // A missing num_entries key yields 0, which trims the list to nothing. A
                    // negative value throws and ends the run.
                    int limit = bundle.getInt("num_entries");
                    if (size > limit) {
                        // Sorts the caller's list in place before trimming, and the sublist that
                        // follows stays backed by that list.
                        Collections.sort(list, EntryOrderComparator.INSTANCE);
                        list = list.subList(0, limit);
                    }
                    for (PositionedStat positionedStat : list) {
                        k0 response = null;
                        // A failure on one entry skips only that entry; the remaining entries are
                        // still fetched.
                        try {
                            l0 body;
                            // URL delimiters and '%' stay unescaped, so existing percent-escapes
                            // are not encoded twice; other characters such as spaces are escaped.
                            // This encoded form is also what gets stored as the url.
                            String encodedUrl = Uri.encode(positionedStat.url, "@=&*+-_.,:!?()/~'%");
                            response = feedPeriodicSyncWorker.fetch(httpClient, encodedUrl);
                            String removeQuery;
                            if (response.e0()) {
                                String string = bundle.getString("css_query", "");
                                // Without a css_query there is nothing to extract, so the entry is
                                // skipped.
                                if (!TextUtils.isEmpty(string)) {
                                    removeQuery = bundle.getString("remove_css_query", "");
                                    body = response.h;
                                    Objects.requireNonNull(body);
                                    String html = AppUtils.readStream(body.b());
                                    i.a.i.g_2 parser = i.a.i.g_2.a();
                                    m treeBuilder = parser.a;
                                    i.a.h.h_2 document = treeBuilder.d(new StringReader(html), "", parser);
                                    // A failure with remove_css_query is ignored, so the entry can
                                    // still be built from css_query.
                                    try {
                                        document.n0(removeQuery).g();
                                    } catch (Exception e) {
                                    }
                                    i.a.k.c_2 elementsByTag = document.n0(string);
                                    // A page with no match for css_query yields no entry.
                                    if (!elementsByTag.isEmpty()) {
                                        AdLoader.cleanElements(elementsByTag);
                                        String content = elementsByTag.f();
                                        String imageUrl = AdLoader.findImageUrl(elementsByTag.i("img"), encodedUrl);
                                        // Fall back to the feed's own image when the page has none
                                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(positionedStat.imageUrl)) {
                                            imageUrl = positionedStat.imageUrl;
                                            content = AdLoader.imageHtml(imageUrl) + content;
                                        }
                                        ChannelBase positionedStat2 = new PositionedStat();
                                        // The id comes from the source record, not from the
                                        // fetched item; the guid is copied from the item.
                                        positionedStat2.id = detailRecord.id;
                                        positionedStat2.guid = positionedStat.guid;
                                        positionedStat2.sourceName = detailRecord.name;
                                        positionedStat2.sourceEnabled = detailRecord.enabled;
                                        positionedStat2.sourceVisible = detailRecord.visible;
                                        positionedStat2.title = positionedStat.title;
                                        positionedStat2.author = positionedStat.author;
                                        positionedStat2.summary = positionedStat.summary;
                                        positionedStat2.date = positionedStat.date;
                                        positionedStat2.url = encodedUrl;
                                        positionedStat2.content = content;
                                        positionedStat2.category = positionedStat.category;
                                        positionedStat2.tags = positionedStat.tags;
                                        positionedStat2.language = positionedStat.language;
                                        positionedStat2.imageUrl = imageUrl;
                                        // Outside a safe country, the title and content are joined
                                        // and checked against the blocked words, and a match drops
                                        // the entry. A null title counts as empty text.
                                        if (PrefsStore.isSafeCountry(feedPeriodicSyncWorker.context)) {
                                            arrayList.add(positionedStat2);
                                        } else {
                                            str = TextUtils.isEmpty(positionedStat.title) ? "" : positionedStat.title;
                                            if (!TextUtils.isEmpty(content)) {
                                                str = str + content;
                                            }
                                            if (!AppUtils.containsBlockedWord(str, AppConfig.getAppUnsafeWordsJson())) {
                                                arrayList.add(positionedStat2);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs for every response, whether or not its entry was kept; errors
                            // while closing are ignored.
                            if (response != null) {
                                try {
                                    l0 body = response.h;
                                    Objects.requireNonNull(body);
                                    body.b().close();
                                    body = response.h;
                                    Objects.requireNonNull(body);
                                    body.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // Saving happens once, after every page has been fetched.
                    List<Long> ids = feedPeriodicSyncWorker.saveEntries(appRepository, arrayList);
                    // The cast requires saveEntries to return an ArrayList; anything else throws
                    // and skips the notification.
                    if (!((ArrayList) ids).isEmpty()) {
                        // Reloads the saved rows by the returned ids, so the notification carries
                        // the entries as stored.
                        List<PositionedStat> savedEntries = appRepository.database.entryDao().getByIds(ids);
                        if (savedEntries != null && !savedEntries.isEmpty()) {
                            feedPeriodicSyncWorker.notifyEntries(savedEntries, false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
