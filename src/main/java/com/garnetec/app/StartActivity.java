package com.garnetec.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConfig;
import app.core.AudienceInitListener;
import app.core.CleanupTask;
import app.core.IpFetchTask;
import app.core.StartupTask;
import app.notify.AppUtils;
import app.notify.PrefsStore;

import com.facebook.ads.AudienceNetworkAds;
import com.garnetec.app.ui.activities.MyMainActivity;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;

/**
 * The launcher: runs the start-up tasks off the UI thread, then schedules the periodic sync, asks
 * for consent when the remote config says so, and opens the main screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ActivityRef activityRef = new ActivityRef(this);
        new Thread(new StartupTask(activityRef, this)).start();
    }

    /**
     * Opens the main screen and closes the start screen.
     */
    public static void continueStartup(Activity activity, StartActivity startActivity) {
        activity.startActivity(new Intent(activity, MyMainActivity.class));
        startActivity.finish();
    }

    public static class ActivityRef {
        public final WeakReference<StartActivity> activityReference;

        public ActivityRef(StartActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        /**
         * The start-up tasks: the app rater's launch, remote config, the ad and push SDKs (with what
         * the config sync stored), the stored entries' cleanup and the IP lookup. Runs off the UI thread.
         */
        public void prepare() {
            StartActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            MyApplication app = (MyApplication) activity.getApplication();
            // Each launch counts once towards the app rater (the first back press on home).
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_popup_app_rater", true).apply();
            AppConfig.initRemoteConfig(app);
            AudienceNetworkAds.buildInitSettings(app).withInitListener(new AudienceInitListener()).initialize();
            // Unset until a config sync stores it: then the remote config's in-app default, true.
            if (PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_initialize_admob", true)) {
                MobileAds.initialize(app);
            }
            OneSignal.initWithContext(app);
            OneSignal.setAppId(PrefsStore.getOneSignalAppId(app));
            new CleanupTask(app).run();
            new IpFetchTask(app).run();
        }
    }
}
