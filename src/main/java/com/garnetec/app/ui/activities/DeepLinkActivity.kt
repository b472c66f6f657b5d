/*
 * Shows a loading screen while Firebase Dynamic Links resolves the launching intent, then turns a
 * web link into a Bundle describing one WordPress post. The listeners registered in onCreate are
 * bound to this activity. handleDeepLink takes the VIEW intent's URI, removes either of two
 * configured scheme prefixes and passes what remains to DeepLinkResolver. When there is no link or
 * anything fails, it calls goHome. The resolver holds the activity only weakly and hands itself to
 * DeepLinkBundleTask on a single background thread. resolveBundle finds a numeric post id, fetches
 * that post either through WpClient or through the site's wp-json posts endpoint, and returns the
 * extras, or null on any failure.
 */
package com.garnetec.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.shared.core.api.wordpress.WpClient
import app.data.AppRepository
import app.data.AdLoader as ContentExtractor
import app.data.model.entity.DetailRecord
import app.stream.model.VideoDetails
import app.stream.model.VideoEntry
import app.feed.rss.FeedParser
import app.listeners.BaseAdActivity
import app.listeners.DeepLinkBundleTask
import app.listeners.DeepLinkFailureListener
import app.listeners.DeepLinkSuccessListener
import app.notify.AppUtils
import app.notify.DateUtil
import app.notify.NetworkUtils
import app.notify.PrefsStore
import com.google.gson.Gson
import com.garnetec.app.MyApplication
import com.garnetec.app.R
import com.garnetec.app.api.wordpress.model.Post
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import retrofit2.Response
import java.io.IOException
import java.io.StringReader
import java.lang.ref.WeakReference
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors

class DeepLinkActivity : BaseAdActivity() {

    /**
     * Stays null until onCreate finds R.id.progress. DeepLinkResolver reads it through its weak
     * reference and null-checks it before showing it.
     */
    @JvmField
    var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_loading)

        progressBar = findViewById<ProgressBar>(R.id.progress)

        // getDynamicLink returns a Task. Because the listeners are registered with this activity
        // as their scope, the Tasks API drops them when the activity stops.
        val pendingDynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)

        pendingDynamicLinkData
            .addOnSuccessListener(this, DeepLinkSuccessListener(this))
            .addOnFailureListener(this, DeepLinkFailureListener(this))
    }

    /**
     * Any return to this activity after it has been stopped calls goHome instead of waiting on the
     * link again.
     */
    override fun onRestart() {
        super.onRestart()
        goHome(this@DeepLinkActivity)
    }

    fun handleDeepLink() {
        try {
            var deepLink = ""
            // Only a VIEW action (compared ignoring case) with a non-empty data URI supplies a
            // link. Any other intent leaves deepLink empty and falls through to goHome.
            if (intent != null && intent.action != null && intent
                    .action.equals(
                        Intent.ACTION_VIEW,
                        ignoreCase = true
                    )
            ) {
                val u = intent.data
                if (u != null && !TextUtils.isEmpty(u.toString())) {
                    deepLink = u.toString()
                }
            }

            if (!TextUtils.isEmpty(deepLink)) {
                val yPrefix = getString(R.string.scheme_youtube) + "://"
                if (deepLink.startsWith(yPrefix)) {
                    deepLink = deepLink.substring(yPrefix.length)
                }
                val aPrefix = getString(R.string.scheme_my_app) + "://"
                if (deepLink.startsWith(aPrefix)) {
                    deepLink = deepLink.substring(aPrefix.length)
                }

                DeepLinkResolver(this, deepLink).execute2()
            } else {
                goHome(this@DeepLinkActivity)
            }
        } catch (e: Exception) {
            goHome(this@DeepLinkActivity)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no implicit activity reference. It
     * reaches the activity only through activityRef and re-checks get() and isFinishing on each
     * use. url is a var because resolveBundle removes the "&xpId=" suffix from it.
     */
    class DeepLinkResolver(activity: DeepLinkActivity, @JvmField var url: String) {
        @JvmField
        val activityRef: WeakReference<DeepLinkActivity?> = WeakReference(activity)

        fun execute2() {
            try {
                val activity = activityRef.get()
                // If the activity has already been collected or is finishing, nothing is scheduled
                // and the method returns quietly.
                if (activity != null && !activity.isFinishing) {
                    if (activity.progressBar != null) {
                        activity.progressBar!!.visibility = View.VISIBLE
                    }

                    // Standard Java
                    val executor = Executors.newSingleThreadExecutor()
                    val ii = Executors.newFixedThreadPool(3)

                    val mainHandler = Handler(Looper.getMainLooper())
                    val backgroundTask = DeepLinkBundleTask(this, activity)
                    // shutdown() lets the submitted task run to completion but accepts no more
                    // work, so the thread ends once the task finishes.
                    executor.execute(backgroundTask)
                    executor.shutdown()
                }
            } catch (e: Exception) {
                // intentionally left blank
            }
        }

        /**
         * Performs blocking network calls (Jsoup, OkHttp and a synchronous Retrofit execute), so
         * it must run off the main thread. It returns null if the activity is gone, the URL is
         * unsupported, no post id is found, or any step throws.
         */
        fun resolveBundle(): Bundle? {
            try {
                var bundle: Bundle? = null
                val activity = activityRef.get()
                if (activity != null && !activity.isFinishing) {
                    val context = activity.applicationContext
                    // If the application object is not MyApplication, the !! throws, and the outer
                    // catch turns that into a null result.
                    val repo = (context as? MyApplication)!!.repository
                    val httpClient = NetworkUtils.createHttpClient(true, 10, 10)

                    var postId = -1
                    if (url.contains("&xpId=")) {
                        val segments = TextUtils.split(url, "&xpId=")
                        url = segments[0]
                        if (!TextUtils.isEmpty(segments[1]) && TextUtils.isDigitsOnly(segments[1])) {
                            postId = segments[1].toInt()
                        }
                    }

                    if (AppUtils.isUnsupportedUrl(url)) {
                        return null
                    }

                    if (postId == -1) {
                        val httpConnection = Jsoup.connect(url)
                        val doc = httpConnection!!.get()

                        val shortLinkElements = doc!!.select("link[rel=shortlink]")
                        val shortLinkElement = shortLinkElements.first()
                        val shortLink = shortLinkElement?.attr("href")

                        if (!TextUtils.isEmpty(shortLink) && shortLink!!.contains("/?p=")) {
                            val idValue = TextUtils.split(shortLink, "=")
                            if (!TextUtils.isEmpty(idValue[1]) && TextUtils.isDigitsOnly(idValue[1])) {
                                postId = idValue[1].toInt()
                            }
                        }

                        // Fallback to the body classes: "postid-57" gives 57. The loop does not
                        // break, so when several classes match, the last one wins.
                        if (postId == -1) {
                            val classList = doc.body().classNames()
                            if (!classList.isEmpty()) {
                                for (className in classList) {
                                    if (className.startsWith("postid-")) {
                                        var cName = className.replace("postid-", "")
                                        if (!TextUtils.isEmpty(cName) && TextUtils.isDigitsOnly(cName)) {
                                            postId = cName.toInt()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // When no id is found, the bundle stays null.
                    if (postId != -1) {
                        // get base url
                        val sections = URL(url)
                        val scheme = sections.protocol
                        val host = sections.host

                        val blogPostApi = String.format("%s://%s/wp-json/wp/v2/posts?_embed&include=%s", scheme, sections.authority, postId)

                        // A host is matched by substring containment in each stored base URL. The
                        // first of the video, mub and muv URLs that contains it becomes vid.
                        if (PrefsStore.getWpVideoApiBaseUrl(context).contains(host) ||
                            PrefsStore.getWpMubApiBaseUrl(context).contains(host) ||
                            PrefsStore.getWpMuvApiBaseUrl(context).contains(host)
                        ) {

                            var vid: String? = ""
                            if (PrefsStore.getWpVideoApiBaseUrl(context).contains(host)) {
                                vid = PrefsStore.getWpVideoApiBaseUrl(context)
                            } else if (PrefsStore.getWpMubApiBaseUrl(context).contains(host)) {
                                vid = PrefsStore.getWpMubApiBaseUrl(context)
                            } else if (PrefsStore.getWpMuvApiBaseUrl(context).contains(host)) {
                                vid = PrefsStore.getWpMuvApiBaseUrl(context)
                            }

                            // set this as base api
                            PrefsStore.setWpApiBaseUrl(context, vid)
                            // invalidate wp client
                            WpClient.instance = null
                            val api = WpClient.get(context).getPost(postId).execute()

                            bundle = toPostBundle(api)
                        } else {
                            // Any other host gets a plain GET on the wp-json endpoint.
                            // loadDeepLinkBundle takes ownership of the response and closes it.
                            val response = executeRequest(httpClient, blogPostApi)
                            bundle = loadDeepLinkBundle(context, response, repo)
                        }
                    }
                }
                return bundle
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Returns null for a non-2xx response, an empty body or an escaping exception. Failures
         * inside the stream-JSON block or the puts are swallowed, so a partly filled bundle is
         * still returned.
         */
        fun toPostBundle(response: Response<Post>): Bundle? {
            try {
                if (!response.isSuccessful) {
                    return null
                }

                val post = response.body()
                if (post == null) {
                    return null
                }

                var title = post.title.rendered
                val dateStr = post.date
                val dateMillis = DateUtil.parseTime(
                    dateStr,
                    false
                )
                // The content, the stream JSON and the first image all come from the rendered
                // HTML. The first image is searched for in the already extracted content, not in
                // the raw HTML.
                var content = ContentExtractor.extractContent(post.content.rendered)
                var videoUrl = ContentExtractor.extractStreamJson(post.content.rendered)
                var firstImage = ContentExtractor.extractFirstImage(content)
                // The featured media URL is used only when its lower-cased form contains an image
                // extension anywhere. For example, "photo.JPG?w=1" qualifies because contains is
                // used, not endsWith.
                if (TextUtils.isEmpty(firstImage)) {
                    if (!TextUtils.isEmpty(post.featuredMediaUrl)) {
                        val test = post.featuredMediaUrl.lowercase(Locale.US)
                        if (test.contains(".jpg") || test.contains(".jpeg") ||
                            test.contains(".png") || test.contains(".gif")
                        ) {
                            firstImage = post.featuredMediaUrl
                        }
                    }
                }

                // These defaults reach the bundle unchanged when there is no stream JSON or it
                // fails to parse, so "videoUrl" is "" and all four flags are false.
                var poster = ""
                var trela = ""
                var iframe = false
                var data: String? = ""
                var isMub = false
                var isMuv = false
                var isWeb = false

                try {
                    // Malformed JSON makes Gson throw, and the catch below keeps whatever values
                    // were already set. The entry's title is used only when the post title is
                    // empty.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        val gson = Gson()
                        val videoEntry =
                            gson.fromJson<VideoEntry?>(videoUrl, VideoEntry::class.java)
                        if (videoEntry != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(
                                    videoEntry.title
                                )
                            ) {
                                title = videoEntry.title
                            }

                            TextUtils.isEmpty(videoEntry.duration)

                            var vd: VideoDetails? = null
                            vd = videoEntry.details
                            if (vd != null) {
                                // The "is_mub" flag comes from vd.isLive.
                                isMub = vd.isLive
                                if (!TextUtils.isEmpty(vd.poster)) {
                                    poster = vd.poster
                                }

                                if (TextUtils.isEmpty(firstImage) && !TextUtils.isEmpty(
                                        vd.thumbnail
                                    )
                                ) {
                                    firstImage = vd.thumbnail
                                }

                                isMuv = vd.isMuv

                                isWeb = vd.isWeb

                                if (!TextUtils.isEmpty(vd.trailer)) {
                                    trela = vd.trailer
                                }


                                // The iframe flag and data are set together, so "is_iframe" is
                                // true exactly when "videoUrl" holds the iframe source.
                                if (!TextUtils.isEmpty(vd.iframeSrc)) {
                                    iframe = true
                                    data = vd.iframeSrc
                                }

                                // Block elements with no descendant text are removed. An empty
                                // <p></p> goes, while <p>Hi</p> stays, and so does a <div> whose
                                // only child is an <img>. Removal happens while iterating a list
                                // selected beforehand. The cleaned HTML replaces content only if
                                // it is non-empty.
                                val description = vd.description
                                if (!TextUtils.isEmpty(description)) {
                                    val parser = Parser.htmlParser()
                                    val doc = parser.parseInput(StringReader(description), "")
                                    val elements = doc.select("*")

                                    for (e in elements) {
                                        if (e != null) {
                                            if (e.tag().isBlock) {
                                                if (!e.hasText()) {
                                                    e.remove()
                                                }
                                            }
                                        }
                                    }
                                    val desc = doc.body().html()

                                    if (!TextUtils.isEmpty(desc)) {
                                        content = desc
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // intentionally left blank
                }

                // The poster falls back to firstImage, which comes from the content, then the
                // featured media URL, then vd.thumbnail, in that order of priority.
                if (TextUtils.isEmpty(poster) && !TextUtils.isEmpty(firstImage)) {
                    poster = firstImage
                }

                var categories = ""
                // The ids are joined with commas, for example [3, 7] gives "3,7". A null or empty
                // list gives "".
                if (post.categories != null && post.categories!!.isNotEmpty()) {
                    categories = TextUtils.join(",", post.categories!!)
                }
                var tags = ""
                if (post.tags != null && post.tags!!.isNotEmpty()) {
                    tags = TextUtils.join(",", post.tags!!)
                }

                val bundle = Bundle()

                try {
                    bundle.putInt("post_id", post.id)
                    bundle.putString("title", title)
                    bundle.putString("date", post.date)
                    bundle.putLong("date_millis", dateMillis)
                    bundle.putString("content", content)
                    bundle.putString("format", post.format)
                    bundle.putString("posta", poster)

                    // Both thumbnail keys carry the same image URL.
                    bundle.putString("thumb", firstImage)
                    bundle.putString("thumbFull", firstImage)
                    bundle.putString("videoUrl", data)
                    bundle.putString("trela", trela)
                    bundle.putString("x_stream_data", videoUrl)

                    bundle.putString("b_url", post.link)
                    bundle.putString("b_categories", categories)
                    bundle.putString("b_tags", tags)

                    bundle.putBoolean("is_mub", isMub)
                    bundle.putBoolean("is_muv", isMuv)
                    bundle.putBoolean("is_web", isWeb)
                    bundle.putBoolean("is_iframe", iframe)
                } catch (e: Exception) {
                    // intentionally left blank
                }

                return bundle
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Sends a GET with no extra headers. toHttpUrl throws IllegalArgumentException for a
         * malformed URL, which resolveBundle's catch absorbs. The caller must close the returned
         * response.
         */
        @Throws(IOException::class)
        fun executeRequest(client: OkHttpClient, url: String): okhttp3.Response {
            var headers = Headers.headersOf()

            val httpUrl = url.toHttpUrl()
            val request = Request.Builder().url(httpUrl).headers(headers).get().build()
            return client.newCall(request).execute()
        }

        /**
         * Stores the first parsed item as an entry under a placeholder feed record in the local
         * database, and returns ids the caller can look up later. Any failure yields null, and the
         * response body is closed on every path.
         */
        fun loadDeepLinkBundle(context: Context, response: okhttp3.Response, repo: AppRepository): Bundle? {
            var bundle: Bundle? = null
            try {
                if (!response.isSuccessful) {
                    response.close()
                    return null
                }

                try {
                    val fakeUrl = "https://deeplink.co2.fake"
                    // The placeholder record is searched for by the fixed string. If it is absent,
                    // it is created and then searched for again, so detail carries the
                    // database-assigned id.
                    var detail = repo.database!!.feedDao().findByUrl(fakeUrl)
                    if (detail == null) {
                        // The feed that holds the opened entries: not fetched, notified or shown
                        detail = DetailRecord()
                        detail.title = fakeUrl
                        detail.minVersion = 0
                        detail.maxVersion = 0
                        detail.enabled = 0
                        repo.database.feedDao().updateEntries(listOf(detail))
                        detail = repo.database.feedDao().findByUrl(fakeUrl)
                    }
                    // Only the first parsed item is used, and an empty result gives null.
                    val stat = FeedParser().parseStream(context, detail, response.body!!.byteStream())
                    if (stat.isEmpty()) {
                        return null
                    }

                    // An existing entry with the same link is reused. Otherwise the item is
                    // inserted and reloaded by the returned row id, for example insert returns 15
                    // and then findById(15), so the entry carries its stored id.
                    var entry = repo.getEntryByLink(stat[0].url)
                    if (entry == null) {
                        val pos = stat[0]
                        val id = repo.database.entryDao().insert(pos)
                        entry = repo.database.entryDao().findById(id.toInt())
                    }

                    if (entry == null) {
                        return null
                    }

                    // These keys differ from toPostBundle's: cat_id, entry_id and thumb_url here,
                    // versus content, flags and stream data there. Only post_id, title and b_url
                    // are shared.
                    bundle = Bundle()
                    bundle.putInt("cat_id", detail.id)
                    bundle.putInt("entry_id", entry.id)
                    bundle.putInt("post_id", entry.postId)
                    bundle.putString("title", entry.title)
                    bundle.putString("thumb_url", entry.thumbUrl)
                    bundle.putString("b_url", entry.url)
                } catch (e: Exception) {
                    // intentionally left blank
                } finally {
                    // Runs even after the early null returns above. The outer finally then closes
                    // the body again, with its own exceptions swallowed.
                    response.body!!.byteStream().close()
                }
            } catch (e: Exception) {
                // intentionally left blank
            } finally {
                try {
                    response.body!!.close()
                } catch (e: Exception) {
                    // intentionally left blank
                }
            }

            return bundle
        }
    }
}
