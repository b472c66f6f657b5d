/*
 * Searches every stored channel for a query and caches the matches in the search result table.
 * doWork reads the query from the input data, builds one HTTP client and calls searchFeed for each
 * channel. searchFeed first tries an OkHttp GET and passes the response to parseSearchResponse. On
 * a 403 or an IOException it also queues fetchAndStoreSearchResults, which repeats the search
 * through Jsoup on a pool thread. Both paths choose a JSON object or array parser by whether the
 * channel has a source, and both end in storeSearchResults, which merges results by feed and url.
 */
package com.garnetec.app.service.feed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.data.AppRepository
import app.data.model.entity.DetailRecord
import app.data.model.entity.TimedStat
import app.feed.rss.FeedParser
import app.notify.AppUtils
import app.notify.NetworkUtils

import com.garnetec.app.MyApplication

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Worker for searching all feeds
 */
class FeedSearchWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Holds the constructor's context. The parsers read it with a non-null assertion, so it must
     * be set before any search runs.
     */
    @JvmField
    var context: Context? = null

    init {
        this.context = context
    }

    override fun doWork(): Result {
        try {
            // Falls back to the worker's application context. The cast to MyApplication just below
            // depends on this context being the application.
            if (context == null) {
                context = applicationContext
            }

            // Get repository
            val mApplication = context as MyApplication?
            val repository = mApplication!!.getRepository()
            // Null when the input has no "search_query" key. It is passed on unchanged to the URL
            // builders.
            val searchQuery = inputData.getString("search_query")

            // Get http client
            val httpClient = NetworkUtils.createHttpClient(true, 15L, 20L)
            // Caps this client's dispatcher at three concurrent requests.
            httpClient!!.dispatcher.maxRequests = 3

            // Get channels to search
            val channels = repository.database.feedDao().getEntries()

            // If no channels found, no point of processing so return as success
            if (channels == null || channels.isEmpty()) {
                // Return Result as success before returning.
                return Result.Success()
            }

            // Search each channel
            for (channel in channels) {
                // A failure in one channel, including a malformed URL, is swallowed here so the
                // remaining channels are still searched. Every run of doWork reports success.
                try {
                    searchFeed(repository, httpClient, channel, searchQuery)
                } catch (ignored: Exception) {
                }
            }
        } catch (e: Exception) {
            // Ignore
        }

        // Return Result as success before returning.
        return Result.Success()
    }

    /**
     * Search through a feed and cache search result
     * @param repository Apprepository instance
     * @param httpClient http client client instance
     * @param channel channel to search
     * @param searchQuery search query
     */
    fun searchFeed(
        repository: AppRepository,
        httpClient: OkHttpClient,
        channel: DetailRecord,
        searchQuery: String?
    ) {
        try {
            // A non-empty source selects the page search URL. Otherwise the URL is built from
            // summary and dateFormat. The same test picks the JSON object or array parser later,
            // so the URL kind and the parser always match.
            val feedUrl: String = if (!TextUtils.isEmpty(channel.source)) {
                AppUtils.buildPageSearchUrl(searchQuery, channel.source)
            } else {
                AppUtils.buildSearchUrl(
                    searchQuery, channel.summary,
                    channel.dateFormat
                )
            }
            // Runs synchronously on the worker thread. An IOException from connecting or reading
            // is caught below and leads to the Jsoup retry.
            val response = performGetRequest(httpClient, feedUrl)
            if (!response.isSuccessful) {
                // On a forbidden response, retry the search with Jsoup in the background
                if (response.code == 403) {
                    val executorService = Executors.newSingleThreadExecutor()

                    // Use multiple threads
                    val executorFixedService = Executors.newFixedThreadPool(3)

                    val handler = Handler(Looper.getMainLooper())
                    // The task runs on a pool thread that doWork does not wait for, so its results
                    // may be stored after the worker has already returned.
                    executorFixedService.execute(Runnable run@{
                        fetchAndStoreSearchResults(repository, channel, searchQuery)
                    })
                    // The queued task still runs to completion, but the pool accepts no new tasks
                    // and its thread ends afterwards.
                    executorFixedService.shutdown()
                }
            }
            // Runs even after a failed response. In that case parseSearchResponse skips parsing
            // and only closes the body.
            parseSearchResponse(response, repository, channel)
        } catch (e: IOException) {
            // The same background retry as the 403 case, used when the request could not complete
            // at all.
            val executorService = Executors.newSingleThreadExecutor()

            // Use multiple threads
            val executorFixedService = Executors.newFixedThreadPool(3)

            val handler = Handler(Looper.getMainLooper())
            executorFixedService.execute(Runnable run@{
                fetchAndStoreSearchResults(
                    repository,
                    channel,
                    searchQuery
                )
            })
            executorFixedService.shutdown()
        }
    }

    /**
     * Search through a feed and cache search result
     * @param repository Apprepository instance
     * @param channel channel to search
     * @param searchQuery search query
     */
    fun fetchAndStoreSearchResults(
        repository: AppRepository,
        channel: DetailRecord,
        searchQuery: String?
    ) {
        // Any failure in fetching or parsing is swallowed, so this channel stores nothing and
        // nothing is reported.
        try {
            // Jsoup connect
            val connection: org.jsoup.Connection
            val hasPageId = !TextUtils.isEmpty(channel.source)
            val feedUrl: String = if (hasPageId) {
                AppUtils.buildPageSearchUrl(searchQuery, channel.source)
            } else {
                AppUtils.buildSearchUrl(
                    searchQuery, channel.summary,
                    channel.dateFormat
                )
            }
            connection = org.jsoup.Jsoup.connect(feedUrl)
            // The search endpoints return JSON, and Jsoup refuses non-HTML content types unless
            // this flag is set.
            connection.ignoreContentType(true)
            connection.header(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36"
            )
            // Ten seconds, which is 10000 ms, for connecting and reading.
            connection.timeout(
                TimeUnit.SECONDS.toMillis(10L).toInt()
            )
            // Jsoup wraps the JSON in an HTML document. The parsers below read it back from the
            // body text.
            val document = connection.get()
            try {
                val feedParser: FeedParser =
                    FeedParser()
                var searchResults: List<TimedStat>
                // Matches the URL choice above: a page search gives one JSON object, and the plain
                // search gives a JSON array.
                searchResults = if (hasPageId) {
                    feedParser.parsePageSearchResults(
                        context!!, channel,
                        JSONObject(document.body().text())
                    )
                } else {
                    feedParser.parseSearchResults(
                        context!!, channel,
                        JSONArray(document.body().text())
                    )
                }

                // Cache search results
                storeSearchResults(repository, searchResults)
            } catch (ignored: Exception) {
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * toHttpUrl throws IllegalArgumentException on a malformed URL. That is not an IOException, so
     * searchFeed's handler does not catch it, and no Jsoup retry is queued.
     */
    @Throws(IOException::class)
    fun performGetRequest(httpClient: OkHttpClient, url: String): Response {
        // Set up request
        val request = Request.Builder()
            .url(url.toHttpUrl())
            .method("GET", null)
            .build()
        val call = httpClient.newCall(request)
        return call.execute()
    }

    /**
     * Store search results
     * @param searchResults list of search results
     */
    fun storeSearchResults(repository: AppRepository, searchResults: List<TimedStat>) {
        // Uses the same merge rules as the feed sync. The stored id, url, post id, time and the
        // read and bookmark states are kept, and the rest comes from the result. Results with a
        // new url but a known title and date in their feed are dropped.
        if (searchResults.isNotEmpty()) {
            val newSearchItems: MutableList<TimedStat> = ArrayList()
            val existingSearchItems: MutableList<TimedStat> = ArrayList()
            for (searchItem in searchResults) {
                var exists = false
                // A failed count is treated as "not stored", so the item falls through to the
                // title and date check.
                try {
                    exists =
                        repository.database.searchResultDao()
                            .countByFeedAndUrl(searchItem.feedId, searchItem.url) > 0
                } catch (ignored: Exception) {
                }
                if (exists) {
                    // The count above was positive, so this lookup is expected to find the row.
                    val statFromDb =
                        repository.database.searchResultDao().findByFeedAndUrl(searchItem.feedId, searchItem.url)
                    val stat = TimedStat()
                    stat.id = statFromDb.id
                    stat.feedId = statFromDb.feedId
                    stat.date = searchItem.date
                    stat.dateMillis = searchItem.dateMillis
                    stat.excerpt = searchItem.excerpt
                    stat.title = searchItem.title
                    stat.content = searchItem.content
                    stat.url = statFromDb.url
                    stat.isUnread = statFromDb.isUnread
                    stat.timeStamp = statFromDb.timeStamp
                    stat.postId = statFromDb.postId
                    stat.thumbUrl = searchItem.thumbUrl
                    stat.author = searchItem.author
                    stat.feedTitle = searchItem.feedTitle
                    stat.isBookmarked = statFromDb.isBookmarked
                    stat.isShowInHome = searchItem.isShowInHome
                    stat.isVisitWebsite = searchItem.isVisitWebsite
                    existingSearchItems.add(stat)
                } else {
                    // Duplicate checks query only the database and run before anything is
                    // inserted. Two new results in one batch with the same title and date both
                    // pass, and both are inserted.
                    var exists2 = false
                    try {
                        exists2 = repository.database.searchResultDao()
                            .countByFeedTitleDate(searchItem.feedId, searchItem.title, searchItem.date) > 0
                    } catch (ignored: Exception) {
                    }
                    if (!exists2) {
                        newSearchItems.add(searchItem)
                    }
                }
            }
            // New items are inserted in one batch, and existing ones are updated after that.
            if (!newSearchItems.isEmpty()) {
                repository.database.searchResultDao().insertAll(newSearchItems)
            }

            // Update already existing search items
            if (!existingSearchItems.isEmpty()) {
                repository.database.searchResultDao().updateAll(existingSearchItems)
            }
        }
    }

    /**
     * Parses a successful response as search results and stores them. The body is closed whatever
     * happens.
     */
    fun parseSearchResponse(
        response: Response,
        repository: AppRepository,
        channel: DetailRecord
    ) {
        try {
            // Failed responses fall straight through to the outer finally, which closes the body.
            if (response.isSuccessful) {
                val hasPageId = !TextUtils.isEmpty(channel.source)
                try {
                    val feedParser =
                        FeedParser()
                    val channelPosts: List<TimedStat>
                    channelPosts = if (hasPageId) {
                        feedParser.parsePageSearchResults(
                            context!!, channel,
                            JSONObject(
                                AppUtils.readStream(
                                    response.body!!.byteStream()
                                )
                            )
                        )
                    } else {
                        // readStream reads the whole body into memory before the JSON is built.
                        feedParser.parseSearchResults(
                            context!!, channel,
                            JSONArray(
                                AppUtils.readStream(
                                    response.body!!.byteStream()
                                )
                            )
                        )
                    }
                    // Reached only if parsing succeeded. A parse error skips storing, and the
                    // error is ignored.
                    storeSearchResults(repository, channelPosts)
                } catch (ignored: Exception) {
                } finally {
                    try {
                        // Closes the stream right after parsing. The outer finally then closes the
                        // body itself.
                        response.body!!.byteStream().close()
                    } catch (ignore: Exception) {
                    }
                }
            }
        } catch (ignored: Exception) {
        } finally {
            try {
                // Runs on every path, including failed responses, so the response is always closed
                // here.
                response.body!!.close()
            } catch (ignore: Exception) {
            }
        }
    }
}
