package com.garnetec.app.service.feed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Html
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import androidx.core.app.NotificationCompat

import app.core.AppConfig
import app.data.AppRepository
import app.data.model.entity.DetailRecord
import app.data.model.entity.PositionedStat
import app.feed.rss.FeedParser
import app.feed.rss.RssFeedParser
import app.feed.sync.PeriodicFeedSyncTask
import app.notify.AppUtils
import app.notify.NetworkUtils
import app.notify.NotificationHelper
import app.notify.NotificationImageTarget2
import app.notify.PrefsStore

import app.util.DataUtils

import com.bumptech.glide.Glide

import com.garnetec.app.AppLifecycleObserver
import com.garnetec.app.MyApplication
import com.garnetec.app.R

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.jsoup.Jsoup

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Worker for periodic and one-time feed synchronization
 */
class FeedPeriodicSyncWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    @JvmField
    var context: Context? = null

    init {
        this.context = context
    }

    override fun doWork(): Result {
        try {
            if (context == null) {
                context = applicationContext
            }

            // Get input data
            val fromOnesignal = inputData.getBoolean("is_from_onesignal", false)

            // Create HTTP client
            val firstGetHttpClient = NetworkUtils.createHttpClient(true, 15L, 20L)

            // Get repository
            val mApplication = context as MyApplication?
            val repository = mApplication!!.getRepository()

            // Get active channels
            val channels = repository.database.feedDao().getUnread()

            // If no channels found, no point of processing so return as failure
            if (channels == null || channels.isEmpty()) {
                return Result.Failure()
            }

            // List of new post ids
            val postIds: MutableList<Long> = ArrayList()

            // Loop through channels and update each feed
            for (channel in channels) {
                try {
                    // Uri.encode keeps the listed characters, so "a b/c?d=%20" becomes
                    // "a%20b/c?d=%20": the URL structure and existing percent escapes survive. A
                    // channel whose encoded URL is empty is skipped.
                    if (!TextUtils.isEmpty(Uri.encode(channel.title, "@=&*+-_.,:!?()/~'%"))) {
                        // Fetch feed using URL
                        val ids = fetchFeed(repository, firstGetHttpClient!!, channel)
                        // Null means the HTTP response was not 2xx, and only that case falls back
                        // to the Jsoup fetch here. An empty list means parsing failed, nothing was
                        // new, or the posts went to background processing.
                        if (ids != null) {
                            if (!ids.isEmpty()) {
                                postIds.addAll(ids)
                            }
                        } else {
                            // URL fetch failed. Fetch feed using HTML response if possible
                            val ids2 = fetchFeedByHtml(firstGetHttpClient, repository, channel)
                            if (!ids2.isEmpty()) {
                                postIds.addAll(ids2)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Reached when the OkHttp path throws, for example an IOException or a URL
                    // that toHttpUrl rejects. The Jsoup fallback catches its own errors and
                    // returns an empty list.
                    if (!TextUtils.isEmpty(channel.title)) {
                        // Fetch feed using HTML response
                        val ids = fetchFeedByHtml(firstGetHttpClient!!, repository, channel)
                        if (!ids.isEmpty()) {
                            postIds.addAll(ids)
                        }
                    }
                }
            }

            // Send notifications for new posts
            if (!postIds.isEmpty()) {
                // Only ids returned by this run are looked up. Posts saved by background
                // processing are not included.
                val newPosts = repository.database.entryDao()
                    .getByIds(postIds)
                if (newPosts != null && !newPosts.isEmpty()) {
                    showNewPostsNotification(newPosts, fromOnesignal)
                }
            }

            // Runs only when no earlier step threw.
            AppConfig.initRemoteConfig(context)
        } catch (ignored: Exception) {
        }

        // Success is returned whenever active channels exist, even if a step threw and was
        // swallowed. Failure is returned only for a null or empty channel list.
        return Result.Success()
    }

    /**
     * Saves feed items based on whether item exists in db or not
     * @param repository AppRepository instance
     * @param stats List of stats
     * @return List of post ids
     */
    fun saveFeedItems(repository: AppRepository, stats: List<PositionedStat>): List<Long> {
        // List of post ids
        val postIds: MutableList<Long> = ArrayList()

        // An empty list returns no ids and also skips trimming.
        if (stats.isNotEmpty()) {
            // List of new stats
            val newStats: MutableList<PositionedStat> = ArrayList()

            // List of existing stats
            val existingStats: MutableList<PositionedStat> = ArrayList()

            // Iterate through stat items and separate new posts and already existing posts in stat table
            for (positionedStat in stats) {
                // A failed count is treated as not existing, so the item goes on to the title and
                // link check.
                var exists = false
                try {
                    exists =
                        repository.database.entryDao().countByLink(positionedStat.feedId, positionedStat.url) > 0
                } catch (ignored: Exception) {
                }
                if (exists) {
                    // Merges the fresh feed item into the stored row. Id, channel, position, link,
                    // guid and the read, favorite and saved states come from the database, and the
                    // rest comes from the feed, so user state survives a re-sync.
                    val statFromDb =
                        repository.database.entryDao().getByLink(positionedStat.feedId, positionedStat.url)

                    // Update stat item
                    val updatedStat = PositionedStat()
                    updatedStat.id = statFromDb.id
                    updatedStat.feedId = statFromDb.feedId
                    updatedStat.position = statFromDb.position
                    updatedStat.date = positionedStat.date
                    updatedStat.dateMillis = positionedStat.dateMillis
                    updatedStat.excerpt = positionedStat.excerpt
                    updatedStat.title = positionedStat.title
                    updatedStat.content = positionedStat.content
                    updatedStat.url = statFromDb.url
                    updatedStat.isUnread = statFromDb.isUnread
                    updatedStat.postId = statFromDb.postId
                    updatedStat.thumbUrl = positionedStat.thumbUrl
                    updatedStat.author = positionedStat.author
                    updatedStat.feedTitle = positionedStat.feedTitle
                    updatedStat.isShowInHome = positionedStat.isShowInHome
                    updatedStat.isVisitWebsite = positionedStat.isVisitWebsite
                    updatedStat.isBookmarked = statFromDb.isBookmarked
                    updatedStat.timeStamp = statFromDb.timeStamp
                    existingStats.add(updatedStat)
                } else {
                    // Check for an existing post with the same title and date combination
                    var exists2 = false
                    try {
                        exists2 = repository.database.entryDao()
                            .countByTitle(positionedStat.feedId, positionedStat.title, positionedStat.date) > 0
                    } catch (ignored: Exception) {
                    }
                    // An item with an unseen url but the same title and date in its feed is
                    // dropped: it is neither inserted nor updated. A failed count counts as no
                    // match, so the item is inserted.
                    if (!exists2) {
                        newStats.add(positionedStat)
                    }
                }
            }

            // Insert new stats in database
            if (!newStats.isEmpty()) {
                val ids = repository.database.entryDao()
                    .insertAll(newStats)
                // If insertAll yields no ids, each new post's id is looked up by guid alone.
                // Lookups that throw are skipped, so the list can be shorter than newStats.
                if (ids != null && !ids.isEmpty()) {
                    postIds.addAll(ids)
                } else {
                    // Otherwise look up the ids of the stats by their guid
                    for (positionedStat in newStats) {
                        try {
                            postIds.add(repository.database.entryDao()
                                .getIdByGuid(positionedStat.url))
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }

            // Update existing stats
            if (!existingStats.isEmpty()) {
                // Updated posts add no ids, so only newly inserted posts reach the notification.
                repository.database.entryDao().updateAll(existingStats)
            }

            // Trim stat items up to the items limit as set in prefs
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to 500 posts when the preference is unset.
            val itemsLimit = sharedPreferences.getInt("items_storage_limit", 500)
            try {
                val ids =
                    repository.database.entryDao().getAllIds()
                if (ids != null && !ids.isEmpty() && ids.size > itemsLimit) {
                    // Keeps the first itemsLimit ids in the order getAllIds returns them and
                    // deletes the rest. With a limit of 500 and 520 ids, indices 500 to 519 (20
                    // posts) are deleted.
                    val deleteFromIndex = itemsLimit - 1
                    val stringIds: MutableList<Int> = ArrayList()
                    for (index in ids.indices) {
                        if (index > deleteFromIndex) {
                            stringIds.add(ids[index]!!.toInt())
                        }
                    }
                    repository.database.entryDao().deleteByIds(stringIds)
                }
            } catch (ignored: Exception) {
            }
        }

        // Return post ids
        return postIds
    }

    /**
     * Fetch feed through its URL
     * @param repository AppRepository instance
     * @param httpClient HTTP client
     * @param detailRecord detail record instance
     * @return List of post ids, or null if the request was not successful
     */
    @Throws(IOException::class)
    fun fetchFeed(
        repository: AppRepository,
        httpClient: OkHttpClient,
        detailRecord: DetailRecord
    ): List<Long>? {
        // Stays empty. It is returned when parsing throws or when the posts were handed to
        // background processing.
        val channelPostIds: List<Long> = ArrayList()

        // Check if it is a video channel
        val isVideoChannel = detailRecord.attempts == 1

        // Build request
        val encodedUrl = Uri.encode(detailRecord.title, "@=&*+-_.,:!?()/~'%")
        // Throws IOException on network failure, and the caller handles it with the Jsoup
        // fallback.
        val response = performGetRequest(httpClient, encodedUrl)
        if (!response.isSuccessful) {
            response.close()
            return null
        }

        try {
            // Parse response and get list of post stats
            val postStats: List<PositionedStat>
            if (isVideoChannel) {
                val feedParser =
                    FeedParser()
                postStats = feedParser.parseStream(
                    context!!, detailRecord, response.body!!.byteStream()
                )
            } else {
                // Parse RSS feed since format is XML
                val rssFeedParser =
                    RssFeedParser()
                postStats =
                    rssFeedParser.parseStream(context!!, detailRecord, response.body!!.byteStream())
            }

            // Check for page data
            val fbPageData = AppUtils.getFeedOptions(detailRecord.title)
            // Bundle.getBoolean gives false for a missing key. When page data is enabled for a
            // non-video channel, the posts are handed off and this call returns an empty list, so
            // they are not part of this run's notification.
            if (fbPageData != null && fbPageData.getBoolean("is_enabled") && !isVideoChannel) {
                // Process the parsed posts on a background thread
                fetchInBackground(
                    httpClient,
                    repository,
                    detailRecord,
                    postStats,
                    fbPageData
                )
            } else {
                // Save stats
                return saveFeedItems(repository, postStats)
            }
        } catch (ignored: Exception) {
            // Do nothing
        } finally {
            // Closing the body is skipped if closing its stream fails
            try {
                response.body!!.byteStream().close()
                response.body!!.close()
            } catch (ignore: Exception) {
            }
        }

        // Return post ids
        return channelPostIds
    }

    /**
     * Process the parsed posts on a background thread
     * @param httpClient HTTP client
     * @param repository AppRepository instance
     * @param detailRecord detail record
     * @param embeddedPostUrls parsed post stats
     * @param fbPage page data
     */
    fun fetchInBackground(
        httpClient: OkHttpClient,
        repository: AppRepository,
        detailRecord: DetailRecord,
        embeddedPostUrls: List<PositionedStat>,
        fbPage: Bundle
    ) {
        val executorService = Executors.newSingleThreadExecutor()

        // Use multiple threads
        val executorFixedService = Executors.newFixedThreadPool(3)

        val handler = Handler(Looper.getMainLooper())
        // Runs the task on a pool thread and returns at once, so the worker does not wait for it.
        executorFixedService.execute(
            PeriodicFeedSyncTask(
                this, embeddedPostUrls, fbPage, httpClient,
                detailRecord, repository
            )
        )
        executorFixedService.shutdown()
    }

    /**
     * Fetch feed using HTML response
     * @param httpClient HTTP client
     * @param repository AppRepository instance
     * @param detailRecord detail record
     * @return List of post ids
     */
    fun fetchFeedByHtml(
        httpClient: OkHttpClient,
        repository: AppRepository,
        detailRecord: DetailRecord
    ): List<Long> {
        val channelPostIds: List<Long> = ArrayList()
        try {
            // Check if it is a video channel
            val isVideoChannel = detailRecord.attempts == 1
            val encodedUrl = Uri.encode(detailRecord.title, "@=&*+-_.,:!?()/~'%")
            val connection =
                Jsoup.connect(encodedUrl)
            // Without this, Jsoup rejects non-HTML content types such as RSS XML or JSON.
            connection.ignoreContentType(true)
            connection.header(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36"
            )
            // 10 seconds, passed to Jsoup as 10000 ms.
            connection.timeout(
                TimeUnit.SECONDS.toMillis(10L).toInt()
            )
            val document = connection.get()

            // Parse response and get list of post stats
            val postStats: List<PositionedStat>
            if (isVideoChannel) {
                // Parse video feed since format is JSON
                val feedParser =
                    FeedParser()
                // The payload is read as the body text of the parsed document and must be a JSON
                // array. Otherwise the JSONException is caught and no ids are returned.
                postStats =
                    feedParser.parseWpEntries(context!!, detailRecord, JSONArray(document.body().text()))
            } else {
                // Parse RSS feed from the HTML document
                val rssFeedParser =
                    RssFeedParser()
                postStats = rssFeedParser.parseDocument(context!!, detailRecord, document)
            }

            // Check for page data
            val fbPageData = AppUtils.getFeedOptions(detailRecord.title)
            if (fbPageData != null && fbPageData.getBoolean("is_enabled") && !isVideoChannel) {
                // Process the parsed posts on a background thread
                fetchInBackground(
                    httpClient,
                    repository,
                    detailRecord,
                    postStats,
                    fbPageData
                )
            } else {
                // Save stats
                return saveFeedItems(repository, postStats)
            }
        } catch (ignored: Exception) {
            // Do nothing
        }

        // Return post ids
        return channelPostIds
    }

    /**
     * Synchronous: blocks the worker thread until the response arrives. toHttpUrl throws
     * IllegalArgumentException for a malformed or non-HTTP URL. The caller owns the response and
     * must close its body.
     */
    @Throws(IOException::class)
    fun performGetRequest(httpClient: OkHttpClient, url: String): Response {
        // Setup request
        val request = Request.Builder()
            .url(url.toHttpUrl())
            .method("GET", null)
            .build()
        val call = httpClient.newCall(request)
        return call.execute()
    }

    /**
     * Send notification for new posts
     * @param newposts List of new posts
     * @param forceSend send even while the app is in the foreground
     */
    fun showNewPostsNotification(newposts: List<PositionedStat>, forceSend: Boolean) {
        // forceSend comes from is_from_onesignal, which scheduleOneTimeSync sets to true.
        if (AppLifecycleObserver.isInForeground && !forceSend) {
            // Don't send anything while the app is in foreground unless forced
            return
        }
        if (!PrefsStore.areAppNotificationsEnabled(context)) {
            return
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to true when the preference was never set.
        if (!sharedPreferences.getBoolean("new_post_notifications", true)) {
            // Don't show new posts notifications
            return
        }
        val notificationHelper = NotificationHelper(
            context!!
        )
        if (newposts.isNotEmpty()) {
            val numberOfPosts = newposts.size
            val notificationBuilder: NotificationCompat.Builder
            if (AppUtils.isAtLeastOreo()) {
                if (numberOfPosts == 1) {
                    notificationBuilder = NotificationCompat.Builder(notificationHelper.context, "new_feeds_channel_high")
                } else {
                    notificationBuilder = NotificationCompat.Builder(notificationHelper.context, "new_feeds_channel_high")
                }
            } else {
                notificationBuilder =
                    NotificationCompat.Builder(notificationHelper.context, "new_feeds_channel_default")
                if (numberOfPosts == 1) {
                    notificationBuilder.setPriority(1)
                } else {
                    notificationBuilder.setPriority(1)
                }
            }

            notificationHelper.applyDefaults(notificationBuilder)
            // A single post shows its title as content and its channel title as text. Jsoup strips
            // HTML tags from both first.
            if (numberOfPosts == 1) {
                // Get the post item
                val postItem = newposts[0]

                // Set notification title text
                val notificationTitle = notificationHelper.resources.getQuantityString(
                    R.plurals.notification_new_posts,
                    numberOfPosts, numberOfPosts
                )

                // Parse HTML content
                val content = Jsoup.parse(postItem.title!!).text()
                val channelTitle = Jsoup.parse(postItem.feedTitle!!).text()
                val imageUrl = postItem.thumbUrl

                // Set description
                var contentText: String
                // The flags overload is used from Nougat on, where the one-argument form is
                // deprecated.
                contentText = if (AppUtils.isAtLeastNougat()) {
                    Html.fromHtml(channelTitle, 0).toString()
                } else {
                    Html.fromHtml(channelTitle).toString()
                }

                // Load post image if possible to get bitmap
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(imageUrl)) {
                    // Show big image notification
                    Glide.with(notificationHelper.applicationContext).asBitmap().load(
                        imageUrl
                    ).into(
                        NotificationImageTarget2(
                            notificationHelper,
                            notificationBuilder,
                            content,
                            contentText,
                            postItem,
                            notificationTitle
                        )
                    )
                } else {
                    // Show default notification
                    notificationBuilder.setContentTitle(notificationTitle)
                    val style = NotificationCompat.InboxStyle()

                    // Post title
                    if (!TextUtils.isEmpty(content)) {
                        style.addLine(content)
                        notificationBuilder.setContentText(content)
                    }

                    // Set style and send notification
                    notificationBuilder.setStyle(style)
                    notificationHelper.show(notificationBuilder)
                }
            } else {
                // Set notification title text
                notificationBuilder.setContentTitle(
                    notificationHelper.resources.getQuantityString(
                        R.plurals.notification_new_posts,
                        numberOfPosts, numberOfPosts
                    )
                )

                // Set other items
                val noOfPostsToShow = 7
                // With 10 posts, hasMoreToShow is true and the summary reports 3 more. Every
                // non-empty title is still added as a line.
                val hasMoreToShow = numberOfPosts > noOfPostsToShow
                val inboxStyle = NotificationCompat.InboxStyle()
                val postTitles: MutableList<String> =
                    ArrayList()
                var summary: String? = null
                for (i in 0 until numberOfPosts) {
                    val rawContent = newposts[i].title
                    // Posts with an empty title add no line and are left out of the joined text.
                    if (!TextUtils.isEmpty(rawContent)) {
                        val postTitle = Jsoup.parse(rawContent!!).text()
                        inboxStyle.addLine(postTitle)
                        postTitles.add(postTitle)
                    }
                }
                if (hasMoreToShow) {
                    summary = notificationHelper.getString(
                        R.string.more_plus,
                        numberOfPosts - noOfPostsToShow
                    )
                    inboxStyle.setSummaryText(summary)
                }
                if (!postTitles.isEmpty()) {
                    notificationBuilder.setContentText(TextUtils.join(", ", postTitles))
                }

                // Set style and send notification
                notificationBuilder.setStyle(inboxStyle)
                notificationHelper.show(notificationBuilder)
            }
        }
    }

    companion object {
        /**
         * Schedule a one time sync with one time tag
         * @param context Context instance
         */
        @JvmStatic
        fun scheduleOneTimeSync(context: Context) {
            val data: MutableMap<String, Any> = HashMap()
            // Sets is_from_onesignal to true, so the resulting run notifies even while the app is
            // in the foreground.
            val inputData = DataUtils.buildData(data, "is_from_onesignal", java.lang.Boolean.TRUE, data)
            val firebaseSyncBuilder = OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker::class.java)
            firebaseSyncBuilder.setInputData(inputData)
            DataUtils.enqueueUniqueWork(
                context, "one_time",
                1, firebaseSyncBuilder.build()
            )
        }
    }
}
