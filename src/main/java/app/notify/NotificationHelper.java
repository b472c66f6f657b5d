package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garnetec.app.R;

/**
 * Posts the app's notifications. Wraps the application context, creates the channels that the
 * builders name (the "_default" ids serve before Oreo, which has no channels) and holds the
 * notification manager.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * The id every notification is posted under; a new one replaces the last of the same tag.
     */
    public static final int NOTIFICATION_ID = 1001;

    public final Context context;
    public NotificationManagerCompat notificationManager;

    public NotificationHelper(Context context) {
        super(context.getApplicationContext());
        this.context = getBaseContext();
        this.notificationManager = NotificationManagerCompat.from(this.context);
        if (AppUtils.isAtLeastOreo()) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("new_posts_channel_high",
                    getString(R.string.notification_channel_new_posts), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("new_feeds_channel_high",
                    getString(R.string.notification_channel_new_feeds), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel(getString(R.string.notification_channel_fcm_default),
                    getString(R.string.notification_channel_fcm_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationHelper getNotifier() {
        return this;
    }

    /**
     * Icon, sound and vibration, time, and a tap that opens the app and dismisses the notification.
     */
    public void applyDefaults(NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_notification)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(createContentIntent())
                .setAutoCancel(true);
    }

    /**
     * Opens the app's launcher activity.
     */
    public PendingIntent createContentIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void show(NotificationCompat.Builder builder) {
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void showNotification(NotificationCompat.Builder builder, String tag) {
        notificationManager.notify(tag, NOTIFICATION_ID, builder.build());
    }
}
