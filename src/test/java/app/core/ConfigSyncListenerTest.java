package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.youtube.YoutubeApi;
import app.model.timing.sampling.TimingSampleA;
import app.notify.PrefsStore;

import com.garnetec.app.MyApplication;
import com.garnetec.app.db.AppDatabase;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncListenerTest {
    private MyApplication app;
    private AppDatabase db;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        db = app.getRepository().database;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A remote config with these values over a safe country, the default limit and two feeds. */
    private void sync(Map<String, Object> overrides) {
        Map<String, Object> remote = new HashMap<>();
        remote.put("is_safe_country", true);
        remote.put("app_items_storage_limit", 500L);
        remote.put("api_youtube_base_url", "http://127.0.0.1:8090/youtube/v3/");
        remote.put("app_module_feeds_json", "{\"version\":\"1\",\"defaultsFeeds\":[{\"categories\":["
                + "{\"title\":\"News\",\"feeds\":[{\"name\":\"A\",\"url\":\"http://127.0.0.1/a\",\"isFetch\":true}]},"
                + "{\"title\":\"Tech\",\"feeds\":[{\"name\":\"B\",\"url\":\"http://127.0.0.1/b\",\"isFetch\":true}]}]}]}");
        remote.putAll(overrides);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        new ConfigSyncListener(app).onComplete(Tasks.forResult(true));
    }

    /** The app's database refuses the main thread: the test body runs on another one, on empty tables. */
    private void offMain(Runnable body) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            db.clearAllTables();
            try {
                body.run();
            } finally {
                db.clearAllTables();
            }
        }).get();
    }

    @Test
    public void moduleTablesAreRebuiltOnlyWhenTheirVersionChanges() throws Exception {
        offMain(() -> {
            sync(new HashMap<>());
            assertEquals(2, db.rangeEntryDao().getAll().size());
            assertEquals(1, db.countEntryDao().getAll().size());
            assertEquals(3, db.labeledEntryDao().getAll().size());
            assertEquals("1", prefs.getString("module_mub_json_version", ""));

            db.rangeEntryDao().deleteAll();
            sync(new HashMap<>());
            assertEquals(0, db.rangeEntryDao().getAll().size());
            assertEquals(3, db.labeledEntryDao().getAll().size());

            Map<String, Object> remote = new HashMap<>();
            remote.put("app_module_mub_json", "{\"version\":\"2\",\"url\":\"http://127.0.0.1:8088/wp-json/wp/v2/\","
                    + "\"categories\":[{\"catId\":\"4\",\"title\":\"Videos\",\"order\":1,\"isLinear\":true,\"isEnabled\":true}]}");
            sync(remote);
            assertEquals(1, db.rangeEntryDao().getAll().size());
            assertEquals("4", db.rangeEntryDao().getAll().get(0).include);
            assertEquals(1, db.rangeEntryDao().getAll().get(0).end);
            assertEquals("2", prefs.getString("module_mub_json_version", ""));
        });
    }

    @Test
    public void safeCountryFlipStoresTheFlagAndRebuildsTheFeeds() throws Exception {
        offMain(() -> {
            sync(new HashMap<>());
            assertEquals(2, db.feedDao().getAllEntries().size());
            assertEquals("News", app.getRepository().getCategories().get(0).label);

            db.feedDao().clearEntries();
            sync(new HashMap<>());
            assertEquals(0, db.feedDao().getAllEntries().size());

            // the flip resets the modules' content and paging state first (ResetTask)
            db.syncedPostDao().insertAll(Collections.singletonList(new TimingSampleA()));
            PrefsStore.setMubPageNumberSearch(app, 3);
            Map<String, Object> remote = new HashMap<>();
            remote.put("is_safe_country", false);
            sync(remote);
            assertFalse(prefs.getBoolean("is_safe_country", true));
            assertEquals(2, db.feedDao().getAllEntries().size());
            assertEquals(1, db.feedDao().getByFeed(1).size());
            assertEquals(0, db.syncedPostDao().getPosts(10).size());
            assertEquals(1, PrefsStore.getMubPageNumberSearch(app));
        });
    }

    @Test
    public void storageLimitFloorAndYoutubeBaseUrl() {
        YoutubeApi.instance = new YoutubeApi("http://127.0.0.1:1/", "");
        Map<String, Object> remote = new HashMap<>();
        remote.put("app_items_storage_limit", 40L);
        sync(remote);
        assertEquals(500, prefs.getInt("items_storage_limit", 0));
        assertNull(YoutubeApi.instance);
        assertEquals("http://127.0.0.1:8090/youtube/v3/", prefs.getString("youtube_api_base_url", ""));

        remote.put("app_items_storage_limit", 150L);
        sync(remote);
        assertEquals(150, prefs.getInt("items_storage_limit", 0));
    }
}
