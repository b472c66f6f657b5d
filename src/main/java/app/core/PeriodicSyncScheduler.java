package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

import b.i0.t;

import com.explorestack.consent.ConsentManager;
import com.garnetec.app.R;
import com.garnetec.app.StartActivity;
import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Runs on the UI thread. The activity is reached through a reference and skipped when it is gone
 * or finishing.
 */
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
            final c.i.d.z.j_2 remote = c.i.d.z.j_2.c();
            // Values below 15 fall back to 60. For example, 10 becomes 60, while 15 is kept.
            long minutes = remote.d("app_sync_interval_in_minutes");
            if (minutes < 15) {
                minutes = 60;
            }
            final TimeUnit unit = TimeUnit.MINUTES;
            // periodic work may not run more often than every 15 minutes
            final long interval = unit.toMillis(minutes) < 900000L
                    ? TimeUnit.MILLISECONDS.toMinutes(900000L)
                    : minutes;
            final t.a_2 builder = new b.i0.o.a_2(FeedPeriodicSyncWorker.class,
                    interval, unit);
            final b.i0.c_2.a_2 constraintsBuilder = new b.i0.c_2.a_2();
            // The sync worker needs a connected network before it runs.
            constraintsBuilder.a = b.i0.l.CONNECTED;
            final b.i0.c_2 constraints = new b.i0.c_2(constraintsBuilder);
            builder.b_4.l = constraints;
            builder.c.add("tag_periodic_refresh_work");
            final b.i0.o request = (b.i0.o) builder.b();
            final b.i0.w.l workManager = b.i0.w.l.f(context);
            // Submitted with a fixed work name and the "tag_periodic_refresh_work" tag.
            new b.i0.w.g_2(workManager, "periodic_refresh_work_name", 1, Collections.singletonList(request)).a();
            final boolean showConsent = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("is_ask_for_user_data_consent", false);
            // The flag is written by ConfigSyncListener and defaults to false, which goes straight
            // on with startup. The consent branch does not call continueStartup here.
            if (showConsent) {
                final int requestCode = StartActivity.requestCode;
                String key = activity.getString(R.string.appodeal_app_key);
                ConsentManager appodealConsentManager = ConsentManager.getInstance(activity);
                appodealConsentManager.requestConsentInfoUpdate(key, new ConsentInfoListener(activity, appodealConsentManager, activity));
            } else {
                StartActivity.continueStartup(activity, activity);
            }
        }
    }
}
