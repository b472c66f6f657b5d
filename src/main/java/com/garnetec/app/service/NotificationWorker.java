/*
 * Builds and shows notifications in the background for payloads handed over by the OneSignal
 * extension. For module notifications it downloads the launch page and finds the WordPress post id
 * from the shortlink or from a postid- body class. It then points WpClient at the matching
 * configured API base, fetches the post and turns it into a Bundle, applies the category
 * exclusions, and posts a post notification. All other inputs, and pages with no findable id, go
 * to showNotification, which uses the payload's own title, content and images. buildPostBundle
 * stores the post's categories in categoryIds, and passesCategoryFilter reads that field, so the
 * filter must run after the bundle is built.
 */
package com.garnetec.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppConfig;
import app.shared.core.api.wordpress.WpClient;
import app.data.AdLoader;
import app.data.AppRepository;
import app.data.model.CountEntry;
import app.data.model.LabeledEntry;
import app.data.model.RangeEntry;
import app.notify.AppUtils;
import app.notify.DateUtil;
import app.notify.NotificationHelper;
import app.notify.NotificationImageTarget;
import app.shared.core.notify.NotificationLargeIconTarget;
import app.notify.PrefsStore;
import app.stream.model.VideoDetails;
import app.stream.model.VideoEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.garnetec.app.MyApplication;
import com.garnetec.app.R;
import com.garnetec.app.api.wordpress.model.Post;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import retrofit2.Response;

import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NotificationWorker extends Worker {

    /**
     * Kept from the constructor and used for preference lookups and notification building.
     */
    public final Context context;
    /**
     * Stays null until buildPostBundle runs, then holds the fetched post's category ids for
     * passesCategoryFilter.
     */
    public List<Integer> categoryIds;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Returns null for an unsuccessful response, a null body or any exception. Otherwise it
     * returns a Bundle whose keys showPostNotification and NotificationImageTarget read.
     */
    public final Bundle buildPostBundle(Response<Post> response) {

        try {

            if (!response.isSuccessful()) {
                return null;
            }

            Post post = response.body();
            if (post == null) {
                return null;
            }

            Bundle bundle = new Bundle();

            String title = post.title.rendered;
            String date = post.date;
            long dateMillis = DateUtil.parseTime(date, false);
            String content = AdLoader.extractContent(post.content.rendered);
            String xData = AdLoader.extractStreamJson(post.content.rendered);
            String featured = post.featuredMediaUrl;

            // The thumbnail is chosen in this order: the first image in the content, then the
            // featured media, then the video details' thumbnail. For example, a featured URL
            // ending .PNG?x=1 lowercases to contain .png and is accepted, while one ending .webp
            // is not.
            String thumbnailUrl = AdLoader.extractFirstImage(content);

            if (TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(featured)) {
                String lowerCaseFeatured = featured.toLowerCase(Locale.US);

                if (lowerCaseFeatured.contains(".jpg") || lowerCaseFeatured.contains(".jpeg")
                        || lowerCaseFeatured.contains(".png") || lowerCaseFeatured.contains(".gif")) {

                    thumbnailUrl = featured;
                }
            }

            // Handle x-stream video data
            String posta = "";
            String trela = "";
            String videoUrl = "";
            String format = post.format;
            boolean web = false;
            boolean iframe = false;
            boolean mub = false;
            boolean muv = false;

            // Any non-empty embedded stream JSON marks the post as a video and enables the parsing
            // below.
            boolean isVideo = TextUtils.isEmpty(xData) == false;

            if (isVideo) {
                try {
                    Gson gson = new Gson();
                    // Bad JSON is caught by the inner try. The flags then keep their false or
                    // empty defaults, and the bundle is still built from the post fields.
                    VideoEntry video = gson.fromJson(xData, VideoEntry.class);

                    if (video != null) {
                        // The video's title is used only when the post itself has no title.
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(video.title)) {
                            title = video.title;
                        }

                        TextUtils.isEmpty(video.duration);

                        VideoDetails details = video.details;
                        if (details != null) {

                            mub = details.isLive;
                            muv = details.isMuv;

                            if (!TextUtils.isEmpty(details.poster)) {
                                posta = details.poster;
                            }
                            if (TextUtils.isEmpty(thumbnailUrl)) {
                                if (!TextUtils.isEmpty(details.thumbnail)) {
                                    thumbnailUrl = details.thumbnail;
                                }
                            }

                            web = details.isWeb;
                            if (!TextUtils.isEmpty(details.trailer)) {
                                trela = details.trailer;
                            }
                            // iframe becomes true only with a non-empty iframeSrc, and that source
                            // becomes videoUrl. Otherwise videoUrl stays empty.
                            if (!TextUtils.isEmpty(details.iframeSrc)) {
                                iframe = true;
                                videoUrl = details.iframeSrc;
                            }

                            String desc = details.description;
                            if (!TextUtils.isEmpty(desc)) {
                                Parser parser = Parser.htmlParser();
                                Document doc = parser.parseInput(new StringReader(desc), "");

                                // Empty the matching elements before taking the body markup
                                for (Element e : doc.select("*")) {
                                    // Block elements with no text are removed. For example, a
                                    // description of <p></p><p>Hi</p> yields body markup
                                    // <p>Hi</p>, which then replaces content.
                                    if (e != null && e.tag().isBlock() && !e.hasText()) {
                                        e.remove();
                                    }
                                }

                                String adjustedDesc = doc.body().html();
                                if (!TextUtils.isEmpty(adjustedDesc)) {
                                    content = adjustedDesc;
                                }
                            }
                        }
                    }

                } catch (Exception ignore) {}
            }

            // When the details give no poster, the chosen thumbnail serves as posta.
            if (TextUtils.isEmpty(posta) && !TextUtils.isEmpty(thumbnailUrl)) {
                posta = thumbnailUrl;
            }

            String categoryIdsStr = "";
            categoryIds = post.categories;
            if (categoryIds != null && !categoryIds.isEmpty()) {
                // Ids are joined with commas, so categories [3, 7] become "3,7". An empty or null
                // list stays "".
                categoryIdsStr = TextUtils.join(",", categoryIds);
            }

            String tagIds = "";
            List<Integer> ids = post.tags;
            if (ids != null && !ids.isEmpty()) {
                tagIds = TextUtils.join(",", ids);
            }

            // Bundle data
            try {
                bundle.putInt("post_id", post.id);
                bundle.putString("title", title);
                bundle.putString("date", date);
                bundle.putLong("date_millis", dateMillis);
                bundle.putString("content", content);
                bundle.putString("format", format);
                bundle.putString("posta", posta);
                bundle.putString("thumb", thumbnailUrl);
                // thumb and thumbFull get the same URL, and showPostNotification loads its image
                // from thumbFull.
                bundle.putString("thumbFull", thumbnailUrl);
                bundle.putString("videoUrl", videoUrl);
                bundle.putString("trela", trela);
                bundle.putString("x_stream_data", xData);
                bundle.putString("b_url", post.link);
                bundle.putString("b_categories", categoryIdsStr);
                bundle.putString("b_tags", tagIds);
                bundle.putBoolean("is_mub", mub);
                bundle.putBoolean("is_muv", muv);
                bundle.putBoolean("is_web", web);
                bundle.putBoolean("is_iframe", iframe);
            } catch (Exception ignore) {}

            return bundle;

        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            // Remote config is initialised before any input is read or any stored base URL is
            // checked.
            AppConfig.initRemoteConfig(this.context);

            Data data = this.getInputData();
            boolean isPostLink = data.getBoolean("is_module_notification", false);

            if (isPostLink) {
                Context context = getApplicationContext();
                // This assumes the application object is MyApplication. A failed cast is caught
                // below, so no notification is shown and the work still succeeds.
                MyApplication app = ((MyApplication) context);
                AppRepository appRepository = app.getRepository();
                String launchURL = data.getString("launchURL");

                // Fetch and parse the linked page
                Document document = Jsoup.connect(launchURL).get();

                int postId = -1;
                String value = null;
                String separator = "=";

                Element el = document.selectFirst("link[rel=shortlink]");
                value = el != null ? el.attr("href") : null;

                if (!TextUtils.isEmpty(value)) {

                    if (value.contains("/?p=")) {

                        String[] tokens = TextUtils.split(value, separator);
                        String potentialID = tokens[1];
                        if (!TextUtils.isEmpty(potentialID) && TextUtils.isDigitsOnly(potentialID)) {
                            // A digit string too large for an int makes parseInt throw, which ends
                            // the work with no notification.
                            postId = Integer.parseInt(tokens[1]);
                        }
                    }
                }

                if (postId == -1) {

                    // This is the fallback when the page has no usable shortlink. A body class
                    // postid-42 gives 42, and if several classes match, the last one iterated
                    // wins.
                    el = document.body();
                    Set<String> classnames = el.classNames();

                    if (!classnames.isEmpty()) {

                        for (String className : classnames) {
                            if (className.startsWith("postid-")) {
                                String possibleID = className.replace("postid-", "");
                                if (!TextUtils.isEmpty(possibleID) && TextUtils.isDigitsOnly(possibleID)) {
                                    postId = Integer.parseInt(possibleID);
                                }
                            }
                        }
                    }
                }

                // -1 means neither lookup found an id, so the payload is shown as a plain
                // notification instead.
                if (postId != -1) {

                    URL parsedURL = new URL(launchURL);
                    String protocol = parsedURL.getProtocol();
                    String host = parsedURL.getHost();

                    // The formatted URL is not used
                    String.format("%s://%s/wp-json/wp/v2/posts?_embed&include=%s", protocol, host, postId);

                    // A host outside all three bases gets the plain notification from the payload
                    // data.
                    if (!PrefsStore.getWpVideoApiBaseUrl(context).contains(host)
                            && !PrefsStore.getWpMubApiBaseUrl(context).contains(host)
                            && !PrefsStore.getWpMuvApiBaseUrl(context).contains(host)) {

                        showNotification(data);

                    } else {

                        String apiBase = "";
                        // Bases are checked in the order video, mub, muv, and the first one
                        // containing the host becomes the active API base.
                        if (PrefsStore.getWpVideoApiBaseUrl(context).contains(host)) {
                            apiBase = PrefsStore.getWpVideoApiBaseUrl(context);

                        } else if (PrefsStore.getWpMubApiBaseUrl(context).contains(host)) {
                            apiBase = PrefsStore.getWpMubApiBaseUrl(context);

                        } else if (PrefsStore.getWpMuvApiBaseUrl(context).contains(host)) {
                            apiBase = PrefsStore.getWpMuvApiBaseUrl(context);
                        }

                        PrefsStore.setWpApiBaseUrl(context, apiBase);

                        // WpClient.instance is cleared just after the new base is stored, so
                        // WpClient.get builds its client with that base. Keep this step after
                        // setWpApiBaseUrl.
                        WpClient.instance = null;
                        // execute runs the Retrofit call synchronously. buildPostBundle also fills
                        // categoryIds here, and a null bundle is ignored by showPostNotification.
                        Bundle bundle = buildPostBundle(WpClient.get(context).getPost(postId).execute());

                        // This depends on categoryIds set by the buildPostBundle call just above.
                        if (passesCategoryFilter(context, appRepository, host)) {
                            String nId = data.getString("notificationId");
                            showPostNotification(bundle, nId);
                        }
                    }

                } else {
                    showNotification(data);
                }


            } else {

                showNotification(data);
            }

        } catch (Exception ignore) {}

        return Result.success();
    }

    /**
     * Returns false when any of the post's categories appears in the exclude list of the first
     * stored row for the host's module. With an exclude list of "3,7" and categories [7, 12], 7
     * matches and the result is false. No categories, no rows, or an empty list give true. A
     * non-numeric token makes parseInt throw, which the caller's catch absorbs.
     */
    public final boolean passesCategoryFilter(Context context, AppRepository appRepository, String host) {
        if (categoryIds != null && !categoryIds.isEmpty()) {

            // Despite its name, apiBase here holds the comma-separated exclude list, not a URL.
            String apiBase = "";
            if (PrefsStore.getWpVideoApiBaseUrl(context).contains(host)) {
                List<LabeledEntry> entries = appRepository.database.labeledEntryDao().getAll();
                if (entries != null && !entries.isEmpty()) {
                    apiBase = entries.get(0).exclude;
                }

            } else if (PrefsStore.getWpMubApiBaseUrl(context).contains(host)) {
                List<RangeEntry> entries = appRepository.database.rangeEntryDao().getAll();
                if (entries != null && !entries.isEmpty()) {
                    apiBase = entries.get(0).exclude;
                }

            } else if (PrefsStore.getWpMuvApiBaseUrl(context).contains(host)) {
                List<CountEntry> entries = appRepository.database.countEntryDao().getAll();
                if (entries != null && !entries.isEmpty()) {
                    apiBase = entries.get(0).exclude;
                }
            }

            boolean blocked = false;
            if (!TextUtils.isEmpty(apiBase)) {

                String[] tokens = TextUtils.split(apiBase, ",");
                for (String category : tokens) {
                    int id = Integer.parseInt(category);
                    if (categoryIds.contains(id)) {
                        blocked = true;
                        break;
                    }
                }
            }

            if (blocked) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the payload as sent, but only when app notifications are on and the
     * new_post_notifications preference, which defaults to true, allows it.
     */
    public final void showNotification(Data data) {

        boolean show = PrefsStore.areAppNotificationsEnabled(context);
        if (show) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            show = sp.getBoolean("new_post_notifications", true);
        }

        if (show) {

            NotificationHelper helper = new NotificationHelper(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(helper.context, helper.getString(R.string.notification_channel_fcm_default));
            helper.applyDefaults(builder);

            String title = data.getString("title");
            String content = data.getString("content");
            String largeIcon = data.getString("largeIcon");
            String bigPicture = data.getString("bigPicture");

            Bitmap liBitmap = null;

            // Load the large icon synchronously
            try {

                // Runs synchronously on the worker thread and waits up to the 200x200 load. A
                // failed load leaves liBitmap null, and the notification then has no large icon.
                RequestBuilder<Bitmap> iconRequest = Glide.with(helper.getApplicationContext())
                        .asBitmap()
                        .load(largeIcon);
                FutureTarget<Bitmap> futureTarget = iconRequest.submit(200, 200);

                try {
                    Bitmap loaded = futureTarget.get();
                    // The bitmap is copied because clearing the target lets Glide reuse the loaded
                    // one.
                    liBitmap = loaded.copy(loaded.getConfig(), false);
                } finally {
                    Glide.with(helper.getApplicationContext()).clear(futureTarget);
                }

            } catch (Exception ignore) {}

            builder.setContentTitle(title);

            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content);
            }

            if (liBitmap != null) {
                builder.setLargeIcon(liBitmap);
            }

            // The notification is not posted here. The builder, icon and data go to
            // NotificationLargeIconTarget, which Glide calls with the big-picture result.
            NotificationLargeIconTarget nlt = new NotificationLargeIconTarget(helper, builder, liBitmap, content, data, title);
            RequestBuilder<Bitmap> requestBuilder = Glide.with(helper.getApplicationContext())
                    .asBitmap()
                    .load(bigPicture);
            requestBuilder.into(nlt);
        }
    }

    /**
     * Needs a non-empty bundle. The module toggle is picked by is_muv first, then is_mub, then the
     * general video module, so a post flagged both muv and mub uses the muv setting.
     */
    public final void showPostNotification(Bundle bundle, String notificationId) {

        if (bundle != null && !bundle.isEmpty()) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            boolean muv = bundle.getBoolean("is_muv", false);
            boolean mub = bundle.getBoolean("is_mub", false);
            boolean video = false;

            if (muv) {
                video = PrefsStore.isMuvModuleEnabled(context);

            } else if (mub) {
                video = sp.getBoolean("enable_mub_module", false);

            } else {
                video = sp.getBoolean("enable_video_module", false);
            }

            // Both the app-wide switch and new_video_notifications, which defaults to true, must
            // allow it, and the module must also be enabled.
            boolean show = PrefsStore.areAppNotificationsEnabled(context);
            if (show) {
                show = sp.getBoolean("new_video_notifications", true);
            }

            if (show && video) {

                bundle.putString("notificationId", notificationId);
                NotificationHelper ctx = new NotificationHelper(context);
                if (!bundle.isEmpty()) {

                    String title = "";

                    NotificationCompat.Builder builder;
                    // Before Oreo, importance is set per notification, so the default channel
                    // builder gets PRIORITY_HIGH instead.
                    if (AppUtils.isAtLeastOreo()) {
                        builder = new NotificationCompat.Builder(ctx.context, "new_posts_channel_high");
                    } else {
                        builder = new NotificationCompat.Builder(ctx.context, "new_posts_channel_default");
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }

                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                    builder.setSmallIcon(R.drawable.ic_notification);

                    long now = System.currentTimeMillis();
                    builder.setWhen(now);

                    PendingIntent pendingIntent = ctx.createContentIntent();
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    // This reads back the id put into the bundle above, so it equals the
                    // parameter.
                    notificationId = bundle.getString("notificationId", null);
                    title = bundle.getString("title", "");

                    String content = bundle.getString("content", "");
                    String large = bundle.getString("thumbFull", "");

                    // fallbackTitle is taken from the title before HTML stripping, or from the
                    // string resource when the title is empty.
                    String fallbackTitle;
                    if (!TextUtils.isEmpty(title)) {
                        fallbackTitle = title;
                    } else {
                        fallbackTitle = ctx.getResources().getString(R.string.notification_new_post);
                    }

                    // Jsoup turns the title and content markup into plain text. The content then
                    // also passes through Html.fromHtml, using the mode argument on Nougat and
                    // later.
                    Parser parser = Parser.htmlParser();
                    StringReader reader = new StringReader(title);
                    Document document = parser.parseInput(reader, "");
                    title = document.text();

                    parser = Parser.htmlParser();
                    reader = new StringReader(content);
                    document = parser.parseInput(reader, "");
                    content = document.text();

                    if (AppUtils.isAtLeastNougat()) {
                        content = String.valueOf(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        content = String.valueOf(Html.fromHtml(content));
                    }

                    // The image path needs a non-empty stripped title and a thumbFull URL.
                    // NotificationImageTarget receives the builder, texts, bundle and id once
                    // Glide finishes. Otherwise the notification is posted at once with
                    // fallbackTitle.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(large)) {

                        NotificationImageTarget nit = new NotificationImageTarget(ctx, builder, title, content, bundle, fallbackTitle, notificationId);
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(ctx.getApplicationContext())
                                .asBitmap()
                                .load(large);
                        requestBuilder.into(nit);

                    } else {
                        builder.setContentTitle(fallbackTitle);
                        ctx.showNotification(builder, notificationId);
                    }
                }
            }
        }
    }
}
