package com.garnetec.app.service.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.AppRepository;
import app.data.model.entity.DetailRecord;
import app.data.model.entity.PositionedStat;
import app.feed.rss.FeedParser;
import app.feed.rss.RssFeedParser;
import app.feed.sync.FeedFetchCallback;
import app.feed.sync.FeedSyncTask;
import app.notify.AppUtils;
import app.notify.NetworkUtils;
import app.notify.PrefsStore;

import c.i.d.z.j_2;

import com.garnetec.app.MyApplication;

import f.m.i_2;

import g.e0;
import g.g0;
import g.k0;
import g.l0;
import g.y;
import g.z;

import i.a.h.f_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class FeedSyncWorker extends Worker {

    public Context context;
    public int refreshCount = 1;

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.a_2 doWork() {
        try {

            // Falls back to the application context, which doWork casts to MyApplication for the
            // repository.
            if (context == null) {
                context = getApplicationContext();
            }

            AppRepository repository = ((MyApplication) context).getRepository();

            // Both ids default to -1. The category flag wins over feedId, and with neither set,
            // every feed is synced.
            final int catId = getInputData().c("cat_id", -1);
            final int feedId = getInputData().c("feed_id", -1);

            final boolean isCategory = getInputData().b("is_category", false);

            final List<DetailRecord> dbFeedList;

            final g.e0 okHttpClient = NetworkUtils.createHttpClient(true, 15L, 20L);

            okHttpClient.d.f(3);

            if (isCategory) {
                dbFeedList = repository.database.feedDao().getByCategory(catId);
            } else if (feedId > 0) {
                dbFeedList = repository.database.feedDao().getById(feedId);
            } else {
                dbFeedList = repository.getFeeds();
            }

            // Nothing to fetch, so return before looping.
            if (dbFeedList == null || dbFeedList.isEmpty()) {
                return new ListenableWorker.a_2.a_3();
            }

            boolean isNeedToEncode = true;

            for (DetailRecord rssFeed : dbFeedList) {
                boolean isEmptyUrl;
                try {
                    isEmptyUrl = TextUtils.isEmpty(rssFeed.title);
                } catch (Exception e) {
                    continue;
                }
                if (isEmptyUrl) {
                    continue;
                }

                if (isNeedToEncode) {
                    // the first feed is fetched synchronously, the remaining ones are queued
                    try {
                        try {
                            // The title field holds the feed address. The kept characters leave
                            // URL structure and existing %-escapes untouched, so "a b?x=1" becomes
                            // "a%20b?x=1" and not a double-encoded form.
                            String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

                            g.f_2 mCall = okHttpClient.a(buildRequest(encodedTitle));

                            handleResponse(okHttpClient, ((g.p0.g.e_2) mCall).execute(), repository, rssFeed);
                        } catch (IOException ie) {
                            fetchFeedMaybeAsync(okHttpClient, repository, rssFeed, false);
                        }

                        // Reached only when the direct call or its fallback returned. With neither
                        // id given, the category flag is written for catId -1.
                        if (feedId > 0) {
                            PrefsStore.setFeedRefreshed(context, feedId, true);
                        } else {
                            PrefsStore.setCategoryRefreshed(context, catId, true);
                        }
                    } catch (Exception e) {
                    }

                    // Cleared even when the first fetch threw, so only the first feed in the list
                    // is ever fetched synchronously.
                    isNeedToEncode = false;
                } else {
                    try {
                        String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

                        g.f_2 mCall = okHttpClient.a(buildRequest(encodedTitle));

                        FeedFetchCallback mCallback = new FeedFetchCallback(this, encodedTitle, okHttpClient, repository, rssFeed);

                        ((g.p0.g.e_2) mCall).L(mCallback);
                    } catch (Exception e) {
                    }
                }
            }

            // Queued calls may still be running when this returns.
            return new ListenableWorker.a_2.c_2();

        } catch (Exception e) {
            // Any failure in setup or the loop returns the same result as a normal finish.
            return new ListenableWorker.a_2.c_2();
        }
    }

    public final g0 buildRequest(String encodedUrl) {
        Map tags = new LinkedHashMap<>();
        y.a_2 uriBuilder = new y.a_2();

        z url = z.i(encodedUrl);
        // If parsing yields null, this throws. For the first feed that is not an IOException, so
        // it skips the fallback fetch and the synced flag.
        Objects.requireNonNull(url);

        y headers = uriBuilder.d();

        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = i_2.a;
        } else {
            // Never reached while tags is filled by nothing above.
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }

        String method = "GET";

        return new g0(url, method, headers, null, immutableTags);
    }

    /**
     * Inserts unseen items, refreshes known ones, trims storage to the limit, then clears stale
     * content and files. All database failures after the insert and update steps are swallowed.
     */
    public final void storeFeedItems(AppRepository repository, List<PositionedStat> parsedList) {

        if (parsedList.isEmpty()) {
            return;
        }

        ArrayList<PositionedStat> newList = new ArrayList<>();
        ArrayList<PositionedStat> updatedList = new ArrayList<>();

        for (PositionedStat news : parsedList) {
            boolean isExists = false, isExistsByTitle = false;

            // A failed lookup counts as "not stored", so the item falls through to the title check
            // and may be inserted.
            try {
                isExists = repository.database.newsDao().countByLink(news.feedId, news.link) > 0;
            } catch (Exception e) {
            }
            if (!isExists) {
                try {
                    // Second duplicate test: the same feed, title and pubDate under a different
                    // link is skipped, not updated.
                    isExistsByTitle = repository.database.newsDao().countByTitle(news.feedId, news.title, news.pubDate) > 0;
                } catch (Exception e) {
                }
                if (!isExistsByTitle) {
                    newList.add(news);
                }
            } else {
                PositionedStat dbItem = repository.database.newsDao().getByLink(news.feedId, news.link);

                // Identity and user state (position, uid, link, pubDate, read, favorite, local
                // media) come from the stored row. Only the text and media fields come from the
                // fresh parse.
                PositionedStat recStat = new PositionedStat();
                recStat.position = dbItem.position;
                recStat.feedId = dbItem.feedId;
                recStat.uid = dbItem.uid;
                recStat.imageUrl = news.imageUrl;
                recStat.videoUrl = news.videoUrl;
                recStat.content = news.content;
                recStat.title = news.title;
                recStat.description = news.description;
                recStat.pubDate = dbItem.pubDate;
                recStat.readStatus = dbItem.readStatus;
                recStat.link = dbItem.link;
                recStat.author = news.author;
                recStat.category = news.category;
                recStat.favoriteStatus = dbItem.favoriteStatus;
                recStat.localMediaPath = dbItem.localMediaPath;
                recStat.sourceTitle = news.sourceTitle;

                updatedList.add(recStat);
            }
        }

        if (!newList.isEmpty()) {
            repository.database.newsDao().insertAll(newList);
            int scrollLimit = (int) j_2.c().d("num_count_to_scroll_to_top");
            // A configured limit below 1 counts as 2. With limit 0, the first two stored batches
            // that contain new items mark scroll-to-top and later ones do not. The count lives per
            // worker instance.
            if (refreshCount <= (scrollLimit < 1 ? 2 : scrollLimit)) {
                refreshCount++;
                PrefsStore.toggleToolbarClicked(this.context);
            }
        }
        if (!updatedList.isEmpty()) {
            repository.database.newsDao().updateAll(updatedList);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        final int appMaxLimit = prefs.getInt("items_storage_limit", 500);

        try {
            List<Integer> storedList = repository.database.newsDao().getAllIds();

            if (storedList != null && !storedList.isEmpty()) {
                if (storedList.size() > appMaxLimit) {
                    // drop the ids beyond the storage limit
                    ArrayList<Integer> excessList = new ArrayList<>();
                    // Keeps the first appMaxLimit ids in the order getAllIds returns them. With
                    // limit 500 and 520 ids, indexes 500 to 519 are deleted (20 ids).
                    int lastPos = appMaxLimit - 1;

                    for (int i = 0; i < storedList.size(); i++) {

                        if (i > lastPos) {
                            Integer rec = storedList.get(i);
                            excessList.add(rec);
                        }
                    }

                    repository.database.newsDao().deleteByIds(excessList);
                }
            }
        } catch (Exception e) {
        }

        try {

            List<String> staleContentIds = repository.database.newsDao().getStaleContentIds();

            if (staleContentIds != null && !staleContentIds.isEmpty()) {
                repository.removeStaleContent(0, staleContentIds);
            }

            List<String> staleFileIds = repository.database.newsDao().getStaleFileIds();

            if (staleFileIds != null && !staleFileIds.isEmpty()) {
                repository.removeStaleFiles(1, staleFileIds);
            }

        } catch (Exception e) {
        }
    }

    public final void handleResponse(g.e0 okHttpClient, k0 response, AppRepository repository, DetailRecord feed) {

        try {
            if (!response.e0()) {
                // A 403 is retried through fetchFeed on a background thread. Any other failure
                // status stores nothing.
                if (response.e == 403) {
                    fetchFeedMaybeAsync(okHttpClient, repository, feed, true);
                }
            }

            if (response.e0()) {

                List<PositionedStat> parsedList;

                try {
                    // attempts == 1 selects the JSON parser. Any other value is parsed as RSS.
                    boolean isJson = (feed.attempts == 1);

                    if (isJson) {
                        FeedParser jparser = new FeedParser();

                        l0 body = response.h;

                        parsedList = jparser.parseStream(context, feed, body.b());
                    } else {

                        RssFeedParser parser = new RssFeedParser();

                        l0 body = response.h;

                        parsedList = parser.parseStream(context, feed, body.b());
                    }

                    Bundle feedOptions = AppUtils.getFeedOptions(feed.title);

                    if (feedOptions != null && feedOptions.getBoolean("is_enabled")) {
                        // Downloads are started only for RSS feeds whose options are enabled.
                        // Every other case stores the parsed items directly.
                        if (!isJson) {
                            startDownloads(okHttpClient, repository, feed, parsedList, feedOptions);
                        } else {
                            storeFeedItems(repository, parsedList);
                        }
                    } else {
                        storeFeedItems(repository, parsedList);
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        l0 body = response.h;
                        Objects.requireNonNull(body);
                        // Closes the body's stream even when parsing or storing threw. The outer
                        // finally then closes the body itself.
                        body.b().close();
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // the response body is always released
            try {
                l0 body = response.h;
                // A response without a body throws here and is swallowed.
                Objects.requireNonNull(body);
                body.close();
            } catch (Exception e) {
            }
        }
    }

    public final void fetchFeedMaybeAsync(g.e0 okHttpClient, AppRepository repository, DetailRecord rssFeed, boolean isNeedAsync) {
        if (isNeedAsync) {
            Executor executor = Executors.newSingleThreadExecutor();

            Executor networkExecutor = Executors.newFixedThreadPool(3);
            Handler handler = new Handler(Looper.getMainLooper());

            // The fetch runs on a new pool thread, so the caller does not wait for it.
            networkExecutor.execute(() -> {
                // run synchronous task on the background thread
                fetchFeed(okHttpClient, repository, rssFeed);
            });
        } else {
            fetchFeed(okHttpClient, repository, rssFeed);
        }
    }

    public final void fetchFeed(g.e0 okHttpClient, AppRepository db, DetailRecord rssFeed) {
        try {
            // Same JSON/RSS switch as in handleResponse.
            boolean isJson = (rssFeed.attempts == 1);

            java.lang.String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

            i.a.f.c_2 cBuilder = (i.a.f.c_2) f.a_2.r(encodedTitle);
            cBuilder.d(true);
            cBuilder.f("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36");
            cBuilder.b(true);
            // 10 seconds converted to 10 000 ms, as an int.
            cBuilder.e((int) TimeUnit.SECONDS.toMillis(10));

            f_2 mDoc = cBuilder.c();

            List<PositionedStat> parsedList;

            if (isJson) {
                FeedParser jparser = new FeedParser();

                // The whole document text must be one JSON array. Anything else throws and the
                // feed stores nothing.
                JSONArray jn = new JSONArray(mDoc.s0().q0());

                parsedList = jparser.parseJson(context, rssFeed, jn);
            } else {
                RssFeedParser parser = new RssFeedParser();

                parsedList = parser.parseDocument(context, rssFeed, mDoc);
            }

            Bundle feedOptions = AppUtils.getFeedOptions(rssFeed.title);

            if (feedOptions != null && feedOptions.getBoolean("is_enabled")) {
                if (!isJson) {
                    startDownloads(okHttpClient, db, rssFeed, parsedList, feedOptions);
                } else {
                    storeFeedItems(db, parsedList);
                }

            } else {
                storeFeedItems(db, parsedList);
            }

        } catch (Exception ex) {
        }
    }

    public final void startDownloads(g.e0 okHttpClient, AppRepository repository,
                                     DetailRecord rssFeed, List<PositionedStat> parsedList,
                                     Bundle feedOptions) {
        Executor executor = Executors.newSingleThreadExecutor();

        Executor networkExecutor = Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        // Returns at once; the task runs on a new three-thread pool.
        networkExecutor.execute(new FeedSyncTask(this, parsedList, feedOptions, okHttpClient, rssFeed, repository));
    }
}
