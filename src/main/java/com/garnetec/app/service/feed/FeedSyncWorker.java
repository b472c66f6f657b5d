/*
 * Refreshes stored feed entries in the background, as a WorkManager worker. doWork picks feeds
 * from the input data, fetches the first one synchronously with OkHttp and queues the rest as
 * OkHttp calls with FeedFetchCallback. Failed or blocked fetches fall back to a Jsoup fetch. Each
 * downloaded body is parsed as JSON or RSS, depending on the feed's attempts value, and then goes
 * either to storeFeedItems or to a FeedSyncTask from startDownloads. storeFeedItems merges entries
 * into the entry table, trims it to the storage limit, and uses refreshCount to cap how often the
 * toolbar flag is toggled.
 */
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

import com.garnetec.app.MyApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Worker that syncs one feed, one category or all feeds. Every fetch path ends in storeFeedItems
 * or in a FeedSyncTask built from this instance.
 */
public class FeedSyncWorker extends Worker {

    /**
     * Worker context, replaced by the application context when null; doWork casts it to
     * MyApplication to reach the repository.
     */
    public Context context;
    /**
     * Per-instance counter of toolbar toggles made by storeFeedItems, which may run on OkHttp
     * callback threads or executor threads.
     */
    public int refreshCount = 1;

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {

            if (context == null) {
                context = getApplicationContext();
            }

            AppRepository repository = ((MyApplication) context).getRepository();

            // Input keys default to -1 or false, so a request without them syncs every feed from
            // repository.getFeeds.
            final int catId = getInputData().getInt("cat_id", -1);
            final int feedId = getInputData().getInt("feed_id", -1);

            final boolean isCategory = getInputData().getBoolean("is_category", false);

            final List<DetailRecord> dbFeedList;

            final OkHttpClient okHttpClient = NetworkUtils.createHttpClient(true, 15L, 20L);

            // Caps concurrent enqueued OkHttp calls at three; further enqueued feeds wait in the
            // dispatcher queue.
            okHttpClient.dispatcher().setMaxRequests(3);

            if (isCategory) {
                dbFeedList = repository.database.feedDao().getByFeed(catId);
            } else if (feedId > 0) {
                dbFeedList = repository.database.feedDao().getUnreadByFeed(feedId);
            } else {
                dbFeedList = repository.getFeeds();
            }

            // A null or empty list ends the work as failure, before any network call.
            if (dbFeedList == null || dbFeedList.isEmpty()) {
                return ListenableWorker.Result.failure();
            }

            boolean isNeedToEncode = true;

            for (DetailRecord rssFeed : dbFeedList) {
                boolean isEmptyUrl;
                try {
                    // The title field holds the feed URL: it is encoded and requested below.
                    // Entries with an empty title, or whose title read throws, are skipped.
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
                            // The allowed-character list keeps URL punctuation intact and
                            // percent-encodes the rest, for example a space becomes %20.
                            String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

                            Call mCall = okHttpClient.newCall(buildRequest(encodedTitle));

                            // Runs on the worker thread and blocks until the first feed is fetched
                            // and handled.
                            handleResponse(okHttpClient, mCall.execute(), repository, rssFeed);
                        } catch (IOException ie) {
                            // On a network error the same feed is retried through Jsoup on this
                            // thread.
                            fetchFeedMaybeAsync(okHttpClient, repository, rssFeed, false);
                        }

                        // A positive feed id marks that feed refreshed; otherwise the refresh flag
                        // is set for catId, which is -1 when syncing all feeds.
                        if (feedId > 0) {
                            PrefsStore.setFeedRefreshed(context, feedId, true);
                        } else {
                            PrefsStore.setCategoryRefreshed(context, catId, true);
                        }
                    } catch (Exception e) {
                    }

                    // Cleared after the first non-empty feed whether or not its fetch worked, so
                    // all later feeds take the enqueue path.
                    isNeedToEncode = false;
                } else {
                    try {
                        String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

                        Call mCall = okHttpClient.newCall(buildRequest(encodedTitle));

                        // The callback gets this worker, so the response handling and storage
                        // methods below can be reused from OkHttp's thread.
                        FeedFetchCallback mCallback = new FeedFetchCallback(this, encodedTitle, okHttpClient, repository, rssFeed);

                        mCall.enqueue(mCallback);
                    } catch (Exception e) {
                    }
                }
            }

            return ListenableWorker.Result.success();

        } catch (Exception e) {
            return ListenableWorker.Result.success();
        }
    }

    /**
     * HttpUrl.parse returns null for anything that is not a valid http or https URL, so the null
     * check makes buildRequest throw NullPointerException there. Callers absorb it in their catch
     * blocks. The result is a plain GET with no headers.
     */
    public final Request buildRequest(String encodedUrl) {
        Map tags = new LinkedHashMap<>();
        Headers.Builder uriBuilder = new Headers.Builder();

        HttpUrl url = HttpUrl.parse(encodedUrl);
        Objects.requireNonNull(url);

        Headers headers = uriBuilder.build();

        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = Collections.emptyMap();
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }

        String method = "GET";

        return new Request.Builder().url(url).method(method, null).headers(headers).build();
    }

    /**
     * Inserts unseen items, refreshes known ones, then trims storage to the limit. All database
     * failures after the insert and update steps are swallowed.
     */
    public final void storeFeedItems(AppRepository repository, List<PositionedStat> parsedList) {

        // Exceptions from getByLink, insertAll or updateAll are not caught here; in handleResponse
        // and fetchFeed they end up in those methods' own catch blocks.
        if (parsedList.isEmpty()) {
            return;
        }

        ArrayList<PositionedStat> newList = new ArrayList<>();
        ArrayList<PositionedStat> updatedList = new ArrayList<>();

        for (PositionedStat news : parsedList) {
            boolean isExists = false, isExistsByTitle = false;

            try {
                // An item is new only if neither its link nor its title and date match a stored
                // entry of the same feed.
                isExists = repository.database.entryDao().countByLink(news.feedId, news.url) > 0;
            } catch (Exception e) {
            }
            if (!isExists) {
                try {
                    isExistsByTitle = repository.database.entryDao().countByTitle(news.feedId, news.title, news.date) > 0;
                } catch (Exception e) {
                }
                if (!isExistsByTitle) {
                    newList.add(news);
                }
            } else {
                PositionedStat dbItem = repository.database.entryDao().getByLink(news.feedId, news.url);

                // The merge keeps the stored row's identity and user state: id, position, url,
                // dates, unread and bookmark flags. Content fields such as title, excerpt,
                // content, thumbnail and author come from the fresh parse.
                PositionedStat recStat = new PositionedStat();
                recStat.position = dbItem.position;
                recStat.feedId = dbItem.feedId;
                recStat.id = dbItem.id;
                recStat.thumbUrl = news.thumbUrl;
                recStat.postId = news.postId;
                recStat.content = news.content;
                recStat.title = news.title;
                recStat.excerpt = news.excerpt;
                recStat.date = dbItem.date;
                recStat.isUnread = dbItem.isUnread;
                recStat.url = dbItem.url;
                recStat.author = news.author;
                recStat.isShowInHome = news.isShowInHome;
                recStat.isVisitWebsite = news.isVisitWebsite;
                recStat.isBookmarked = dbItem.isBookmarked;
                recStat.dateMillis = dbItem.dateMillis;
                recStat.timeStamp = dbItem.timeStamp;
                recStat.feedTitle = news.feedTitle;

                updatedList.add(recStat);
            }
        }

        if (!newList.isEmpty()) {
            repository.database.entryDao().insertAll(newList);
            int scrollLimit = (int) FirebaseRemoteConfig.getInstance().getLong("num_count_to_scroll_to_top");
            // A remote value below 1 falls back to 2. With 2 and refreshCount starting at 1, the
            // toggle fires for counts 1 and 2, so only the first two inserting calls on this
            // instance toggle.
            if (refreshCount <= (scrollLimit < 1 ? 2 : scrollLimit)) {
                refreshCount++;
                PrefsStore.toggleToolbarClicked(this.context);
            }
        }
        if (!updatedList.isEmpty()) {
            repository.database.entryDao().updateAll(updatedList);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The limit defaults to 500 entries when the preference is unset.
        final int appMaxLimit = prefs.getInt("items_storage_limit", 500);

        try {
            List<Integer> storedList = IntStream.of(repository.database.entryDao().getAllIds()).boxed().collect(Collectors.toList());

            if (storedList != null && !storedList.isEmpty()) {
                if (storedList.size() > appMaxLimit) {
                    // drop the ids beyond the storage limit
                    ArrayList<Integer> excessList = new ArrayList<>();
                    // Ids keep the order getAllIds returns and every index above lastPos is
                    // deleted. For example, a limit of 500 with 503 ids deletes the ids at indices
                    // 500, 501 and 502.
                    int lastPos = appMaxLimit - 1;

                    for (int i = 0; i < storedList.size(); i++) {

                        if (i > lastPos) {
                            Integer rec = storedList.get(i);
                            excessList.add(rec);
                        }
                    }

                    repository.database.entryDao().deleteByIds(excessList);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Owns the response and closes its body before returning. The feed is passed on to parsing and
     * storage only for 2xx codes.
     */
    public final void handleResponse(OkHttpClient okHttpClient, Response response, AppRepository repository, DetailRecord feed) {

        try {
            if (!response.isSuccessful()) {
                if (response.code() == 403) {
                    // A 403 retries the feed through Jsoup on a background thread; that fetch
                    // sends a browser user agent and follows redirects.
                    fetchFeedMaybeAsync(okHttpClient, repository, feed, true);
                }
            }

            if (response.isSuccessful()) {

                List<PositionedStat> parsedList;

                try {
                    // attempts equal to 1 selects the JSON parser; any other value parses the body
                    // as RSS.
                    boolean isJson = (feed.attempts == 1);

                    if (isJson) {
                        FeedParser jparser = new FeedParser();

                        ResponseBody body = response.body();

                        parsedList = jparser.parseStream(context, feed, body.byteStream());
                    } else {

                        RssFeedParser parser = new RssFeedParser();

                        ResponseBody body = response.body();

                        parsedList = parser.parseStream(context, feed, body.byteStream());
                    }

                    Bundle feedOptions = AppUtils.getFeedOptions(feed.title);

                    // When the feed's options are enabled, RSS items go through startDownloads
                    // instead of being stored directly; JSON items are always stored here.
                    if (feedOptions != null && feedOptions.getBoolean("is_enabled")) {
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
                        ResponseBody body = response.body();
                        Objects.requireNonNull(body);
                        body.byteStream().close();
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // the response body is always released
            try {
                ResponseBody body = response.body();
                Objects.requireNonNull(body);
                body.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * With isNeedAsync the fetch is handed to a three-thread pool and this method returns at once.
     * shutdown still lets the submitted task finish. Without it, fetchFeed runs on the calling
     * thread.
     */
    public final void fetchFeedMaybeAsync(OkHttpClient okHttpClient, AppRepository repository, DetailRecord rssFeed, boolean isNeedAsync) {
        if (isNeedAsync) {
            Executor executor = Executors.newSingleThreadExecutor();

            ExecutorService networkExecutor = Executors.newFixedThreadPool(3);
            Handler handler = new Handler(Looper.getMainLooper());

            networkExecutor.execute(() -> {
                // run synchronous task on the background thread
                fetchFeed(okHttpClient, repository, rssFeed);
            });
            networkExecutor.shutdown();
        } else {
            fetchFeed(okHttpClient, repository, rssFeed);
        }
    }

    /**
     * Fallback fetch that uses Jsoup instead of OkHttp. Any failure, from connecting, parsing JSON
     * or storing, is swallowed, so callers get no result or signal.
     */
    public final void fetchFeed(OkHttpClient okHttpClient, AppRepository db, DetailRecord rssFeed) {
        try {
            boolean isJson = (rssFeed.attempts == 1);

            java.lang.String encodedTitle = Uri.encode(rssFeed.title, "@=&*+-_.,:!?()/~'%");

            Connection cBuilder = Jsoup.connect(encodedTitle);
            // Without ignoreContentType Jsoup would reject non-HTML bodies such as JSON or XML
            // feeds.
            cBuilder.ignoreContentType(true);
            cBuilder.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36");
            cBuilder.followRedirects(true);
            cBuilder.timeout((int) TimeUnit.SECONDS.toMillis(10));

            Document mDoc = cBuilder.get();

            List<PositionedStat> parsedList;

            if (isJson) {
                FeedParser jparser = new FeedParser();

                // Jsoup wraps the downloaded text in an HTML document, so the JSON array is read
                // back from the body text.
                JSONArray jn = new JSONArray(mDoc.body().text());

                parsedList = jparser.parseWpEntries(context, rssFeed, jn);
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

    /**
     * Hands parsed RSS items and feed options to a FeedSyncTask on a three-thread pool and returns
     * without waiting. shutdown lets the queued task still run.
     */
    public final void startDownloads(OkHttpClient okHttpClient, AppRepository repository,
                                     DetailRecord rssFeed, List<PositionedStat> parsedList,
                                     Bundle feedOptions) {
        Executor executor = Executors.newSingleThreadExecutor();

        ExecutorService networkExecutor = Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        networkExecutor.execute(new FeedSyncTask(this, parsedList, feedOptions, okHttpClient, rssFeed, repository));
        networkExecutor.shutdown();
    }
}
