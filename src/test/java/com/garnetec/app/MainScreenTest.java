package com.garnetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.core.AppConfig;
import app.feed.detail.FeedTabsFragment;
import app.share.ui.LegalDocsDialog;
import app.share.ui.ThemePickerDialogFragment;

import com.facebook.ads.AudienceNetworkAds;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.garnetec.app.ui.activities.SettingsActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;

import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Work is recorded at once; no worker runs.
        Executor now = Runnable::run;
        Executor never = command -> { };
        Configuration configuration = new Configuration.Builder().setExecutor(never).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(now), true));
        AppConfig.initRemoteConfig(app);
    }

    private MyMainActivity startMain() {
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shownScreen(MyMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void pick(MyMainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the start opens once its start-up tasks have run off the UI thread. */
    private static Intent nextStarted(StartActivity start) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void startSchedulesSyncAndReachesTheMainScreenWithTheHomeFeed() throws Exception {
        // the fifth launch, a day after the first: back on home asks for a rating
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_popup_app_rater", false)
                .putLong("app_rater_launch_count", 4).putLong("app_rater_date_first_launch", 1L).apply();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = nextStarted(start);
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(MobileAds.initialized);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_refresh_work_name").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("tag_periodic_refresh_work"));

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownScreen(main) instanceof FeedTabsFragment);
        assertEquals(app.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startInitialisesTheAdAndPushSdksWithWhatTheConfigSyncStored() throws Exception {
        // the sync that setUp started has stored its AdMob flag, so it cannot overwrite the one below
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        for (int i = 0; i < 200 && !prefs.contains("is_initialize_admob"); i++) {
            Thread.sleep(50);
        }
        // the server's values, activated, and as a config sync stored them
        FirebaseRemoteConfig.getInstance().testServerValues.put("is_initialize_admob", "false");
        FirebaseRemoteConfig.getInstance().testServerValues.put("app_onesignal_app_id", "push-app-id");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        prefs.edit().putBoolean("is_initialize_admob", false)
                .putString("onesignal_app_id_x", "push-app-id").apply();
        // the stand-in's flag is static: an earlier start in this JVM may have set it
        MobileAds.initialized = false;
        nextStarted(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertTrue(AudienceNetworkAds.initialized);
        assertFalse(MobileAds.initialized);
        assertTrue(OneSignal.initialized);
        assertEquals("push-app-id", OneSignal.appId);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MyMainActivity activity = startMain();
        int[] items = {R.id.nav_bookmarks, R.id.nav_video, R.id.nav_mub, R.id.nav_muv, R.id.nav_home};
        Class<?>[] screens = {app.share.ui.TabViewPagerFragment.class, app.post.ui.VideoTabsFragment.class,
                app.feed.ui.MainTabsFragment.class, app.muv.posts.TabViewPagerFragment.class, FeedTabsFragment.class};
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            pick(activity, items[i]);
            assertEquals(screens[i], shownScreen(activity).getClass());
            assertTrue(navigationView.getMenu().findItem(items[i]).isChecked());
        }

        pick(activity, R.id.nav_theme);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("theme") instanceof ThemePickerDialogFragment);

        pick(activity, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick(activity, R.id.nav_rate_app);
        assertEquals("market://details?id=com.garnetec.app", shadowOf(activity).getNextStartedActivity().getDataString());

        pick(activity, R.id.nav_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.garnetec.app"));
        // the other screens stay as they were
        assertTrue(shownScreen(activity) instanceof FeedTabsFragment);
    }

    @Test
    public void anUpdateDialogOfTheRemoteConfigOpensItsLinkAndACancelableOneShowsOnce() {
        FirebaseRemoteConfig.getInstance().testServerValues.put("app_new_update_dialog_json",
                "{\"title\": \"Version 9\", \"url\": \"https://example.org/app\", \"is_cancelable\": true, \"version_code\": 9}");
        MyMainActivity activity = startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 9", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/app", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aModuleTurnedOffByTheRemoteConfigLeavesTheDrawer() throws Exception {
        FirebaseRemoteConfig.getInstance().testServerValues.put("is_enable_mub_module", "false");
        MyMainActivity activity = startMain();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // until a sync has stored the modules' flags: the last one it stores shows its item
        for (int i = 0; i < 500 && (drawer.findItem(R.id.nav_mub).isVisible() || !drawer.findItem(R.id.nav_muv).isVisible()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(drawer.findItem(R.id.nav_mub).isVisible());
        assertTrue(drawer.findItem(R.id.nav_video).isVisible() && drawer.findItem(R.id.nav_muv).isVisible());
    }

    @Test
    public void backGoesHomeFirstAndTwiceOnHomeExits() {
        MyMainActivity activity = startMain();
        pick(activity, R.id.nav_bookmarks);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownScreen(activity) instanceof FeedTabsFragment);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenBannersAreShownExceptToSubscribers() {
        MyMainActivity activity = startMain();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bannerLayoutTop)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bannerLayoutBottom)).getChildCount());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("has_subscription", true).commit();
        ActivityController<MyMainActivity> subscriber = Robolectric.buildActivity(MyMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) subscriber.get().findViewById(R.id.bannerLayoutTop)).getChildCount());
        assertEquals(0, ((ViewGroup) subscriber.get().findViewById(R.id.bannerLayoutBottom)).getChildCount());
    }

    @Test
    public void settingsWriteFeedbackAndShowTheLegalDocuments() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingsFragment settings = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);

        Preference feedback = settings.findPreference("feedback_pref");
        assertTrue(feedback.isVisible());
        feedback.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AppConfig.getAppContactEmail(), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(com.garnetec.app)"));

        settings.findPreference("privacy_pref").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getChildFragmentManager().findFragmentByTag("legalDocsFragment") instanceof LegalDocsDialog);
    }
}
