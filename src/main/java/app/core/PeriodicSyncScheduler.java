/*
 * Runs on the UI thread once startup preparation is done. If the start activity is still alive, it
 * schedules the periodic feed sync worker, then either requests consent info or continues startup
 * directly. The activity is reached through the reference inside ActivityRef, so a finishing or
 * collected activity makes the run do nothing.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.explorestack.consent.ConsentManager;
import com.garnetec.app.R;
import com.garnetec.app.StartActivity;
import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.TimeUnit;

public final class PeriodicSyncScheduler implements Runnable {
    public final StartActivity.ActivityRef activityRef;

    public PeriodicSyncScheduler(StartActivity.ActivityRef activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        final StartActivity activity = activityRef.activityReference.get();
        if (null != activity && !activity.isFinishing()) {
            final Context context = activity.getApplicationContext();
            final FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
            // Values under 15, including the 0 returned for an unset key, fall back to 60 minutes;
            // for example 10 becomes 60 and 30 stays 30.
            long minutes = remote.getLong("app_sync_interval_in_minutes");
            if (minutes < 15) {
                minutes = 60;
            }
            final TimeUnit unit = TimeUnit.MINUTES;
            // periodic work may not run more often than every 15 minutes
            final long interval = unit.toMillis(minutes) < 900000L
                    ? TimeUnit.MILLISECONDS.toMinutes(900000L)
                    : minutes;
            final PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class,
                    interval, unit);
            final Constraints.Builder constraintsBuilder = new Constraints.Builder();
            // The worker only runs while the device has a network connection.
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
            final Constraints constraints = constraintsBuilder.build();
            builder.setConstraints(constraints);
            builder.addTag("tag_periodic_refresh_work");
            final PeriodicWorkRequest request = builder.build();
            final WorkManager workManager = WorkManager.getInstance(context);
            // REPLACE cancels any work already queued under this unique name and enqueues this
            // request, so each startup restarts the schedule with the current interval.
            workManager.enqueueUniquePeriodicWork("periodic_refresh_work_name", ExistingPeriodicWorkPolicy.REPLACE, request);
            // Saved by ConfigSyncListener from Remote Config and false by default, so startup
            // skips the consent request until a fetch turns it on.
            final boolean showConsent = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("is_ask_for_user_data_consent", false);
            if (showConsent) {
                String key = activity.getString(R.string.appodeal_app_key);
                ConsentManager appodealConsentManager = ConsentManager.getInstance(activity);
                appodealConsentManager.requestConsentInfoUpdate(key, new ConsentInfoListener(activity, appodealConsentManager, activity));
            } else {
                StartActivity.continueStartup(activity, activity);
            }
        }
    }
}
