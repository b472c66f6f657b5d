package com.garnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.core.ConfigSyncListener;
import app.data.AppRepository;

import com.garnetec.app.db.AppDatabase;
import com.garnetec.app.receiver.ActionReceiver;
import com.garnetec.app.service.MyNotificationServiceExtension;
import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;
import com.garnetec.app.ui.activities.DeepLinkActivity;
import com.garnetec.app.ui.activities.feed.EntryDetailActivity;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Pushes and deep links against pages and WordPress JSON served from src/test/resources/push: the
 * module's site is reached as 127.0.0.1, another site as localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkTest {
    private static final Map<String, String> FILES = Map.of("/hello-world/", "post.html", "/news/entry/", "entry.html",
            "/wp-json/wp/v2/posts/7", "post-7.json", "/wp-json/wp/v2/posts", "entries.json", "/thumb.png", "thumb.png");
    private HttpServer server;
    private String site;
    private String otherSite;
    private MyApplication app;
    private AppDatabase db;
    private NotificationManager manager;
    private volatile boolean imagesMissing;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String file = imagesMissing && path.endsWith(".png") ? null : FILES.get(path);
            byte[] bytes = new byte[0];
            if (file != null) {
                try (InputStream in = getClass().getResourceAsStream("/push/" + file)) {
                    bytes = in.readAllBytes();
                }
                if (!file.endsWith(".png")) {
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("http://site.test", site)
                            .replace("http://other.test", otherSite).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        otherSite = "http://localhost:" + server.getAddress().getPort();

        app = (MyApplication) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        Field repository = MyApplication.class.getDeclaredField("repository");
        repository.setAccessible(true);
        repository.set(app, new AppRepository(db));
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(now), true));

        // the start's config sync stores the modules (all on 127.0.0.1); the video module is then moved here
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        new ConfigSyncListener(app).onComplete(Tasks.forResult(true));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wp_video_api_base_url", site + "/wp-json/wp/v2/").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
        db.close();
    }

    @Test
    public void pushOfAPostShowsItAndItsTapOpensThePost() throws Exception {
        receive(site + "/hello-world/", null);
        Notification shown = awaitNotification();
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PostDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("is_go_home", false));
        Bundle post = tap.getBundleExtra("i_bundle");
        assertEquals(7, post.getInt("post_id"));
        assertEquals("Hello world", post.getString("title"));
        assertEquals(site + "/thumb.png", post.getString("thumbFull"));
        assertEquals("n-1", post.getString("notificationId"));
    }

    @Test
    public void pushOfAPostWhoseImageFailsKeepsItsTitle() throws Exception {
        imagesMissing = true;
        receive(site + "/hello-world/", null);
        assertEquals("Hello world", awaitNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushWithoutALinkRunsTheFeedSync() throws Exception {
        receive(null, null);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("one_time").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(FeedPeriodicSyncWorker.class.getName()));
    }

    @Test
    public void actionButtonOfAPushOpensItsLinkAndRemovesTheNotification() throws Exception {
        receive(otherSite + "/offer/", "Open");
        Notification shown = awaitNotification();
        assertEquals("Open", shown.actions[0].title.toString());

        // Robolectric delivers no broadcast to a receiver of the binary manifest: the action's intent is handed over here
        Intent action = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(ActionReceiver.class.getName(), action.getComponent().getClassName());
        new ActionReceiver().onReceive(app, action);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(otherSite + "/offer/", opened.getDataString());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void dynamicLinkToAPostOpensItsDetailScreen() throws Exception {
        Intent started = openLink("https://localhost/?link=" + Uri.encode(site + "/hello-world/"));
        assertEquals(PostDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getBundleExtra("i_bundle").getInt("post_id"));
        assertEquals(site + "/hello-world/", started.getBundleExtra("i_bundle").getString("b_url"));
    }

    @Test
    public void linkToAnEntryOfAnotherSiteOpensItInTheReader() throws Exception {
        String link = app.getString(R.string.scheme_my_app) + "://" + otherSite + "/news/entry/";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Intent started = openLink(link);
        assertEquals(EntryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_single_layout", false));
        Bundle entry = started.getBundleExtra("i_bundle");
        assertEquals(5, entry.getInt("post_id"));
        assertEquals("Local entry", db.entryDao().findById(entry.getInt("entry_id")).title);
        assertEquals(otherSite + "/news/entry/", entry.getString("b_url"));
    }

    @Test
    public void unknownLinkGoesHome() throws Exception {
        Intent started = openLink(app.getString(R.string.scheme_my_app) + "://nothing-here");
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
    }

    private void receive(String launchUrl, String button) {
        List<OSNotification.ActionButton> buttons = button == null ? null
                : Collections.singletonList(new OSNotification.ActionButton(button));
        OSNotification push = new OSNotification("n-1", "Pushed", "Read this", null, site + "/thumb.png", launchUrl, buttons);
        new MyNotificationServiceExtension().remoteNotificationReceived(app, new OSNotificationReceivedEvent(push));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image of a notification loads on Glide's threads and is delivered on the main looper. */
    private Notification awaitNotification() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            if (!shown.isEmpty()) {
                return shown.get(0);
            }
            Thread.sleep(50);
        }
        fail("no notification");
        return null;
    }

    /** The link is resolved on a background thread, then routed on the main looper. */
    private Intent openLink(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        fail("nothing opened");
        return null;
    }
}
