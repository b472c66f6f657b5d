/*
 * Receives the result of a Glide bitmap load for a push notification and posts the notification
 * either way. On success the bitmap and title fill custom small and large layouts. A tap intent is
 * routed to a post detail screen chosen from the extras, and the notification is posted under the
 * extras' notificationId tag. On failure the builder goes back to
 * NotificationHelper.showNotification instead.
 */
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.garnetec.app.R;
import com.garnetec.app.ui.activities.wordpress.PostDetailActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailExoActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailWebActivity;
import com.garnetec.app.ui.activities.wordpress.WpPostDetailYoutubeActivity;

public class NotificationImageTarget extends CustomTarget<Bitmap> {

    public final NotificationCompat.Builder builder;
    public final String title;
    /**
     * Used only on the failure path; the success path tags the notification with notificationId
     * from the extras instead.
     */
    public final String tag;
    public final NotificationHelper notifier;
    /**
     * Push payload, read here for routing and also forwarded whole to the opened screen as
     * i_bundle.
     */
    public final Bundle extras;
    public final String fallbackTitle;

    public NotificationImageTarget(
            NotificationHelper notifier,
            NotificationCompat.Builder builder,
            String title,
            String text,
            Bundle extras,
            String fallbackTitle,
            String tag) {
        this.notifier = notifier;
        this.builder = builder;
        this.title = title;
        this.extras = extras;
        this.fallbackTitle = fallbackTitle;
        this.tag = tag;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        Bitmap resBitmap = (Bitmap) resource;
        // Both layouts get the same bitmap and title; only the collapsed layout also gets the
        // small notification icon.
        RemoteViews smallViews = new RemoteViews(notifier.getPackageName(), R.layout.notification_small);
        RemoteViews largeViews = new RemoteViews(notifier.getPackageName(), R.layout.notification_large);
        smallViews.setImageViewBitmap(R.id.notification_small_thumb, resBitmap);
        largeViews.setImageViewBitmap(R.id.notification_large_thumb, resBitmap);
        smallViews.setImageViewResource(R.id.notification_small_icon, R.drawable.ic_notification_black);
        smallViews.setTextViewText(R.id.notification_small_title, this.title);
        largeViews.setTextViewText(R.id.notification_large_title, this.title);
        builder.setCustomContentView(smallViews);
        builder.setCustomBigContentView(largeViews);

        String notificationId = extras.getString("notificationId", null);
        String videoUrl = extras.getString("videoUrl", "");
        String format = extras.getString("format", "");
        boolean isWeb = extras.getBoolean("is_web", false);
        boolean isIframe = extras.getBoolean("is_iframe", false);
        Intent intent = new Intent();
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP drops
        // activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("i_bundle", extras);
        intent.putExtra("is_go_home", true);
        // Pick the detail screen that matches the kind of post
        if (format.equalsIgnoreCase("video")) {
            // Example: format VIDEO with is_web and is_iframe both false opens the Exo screen;
            // with is_web true and a videoUrl that AppUtils.isYoutubeUrl accepts it opens the
            // YouTube screen, otherwise the web screen.
            if (!isWeb && !isIframe) {
                intent.setClass(notifier.context, WpPostDetailExoActivity.class);
            } else if (AppUtils.isYoutubeUrl(videoUrl)) {
                intent.setClass(notifier.context, WpPostDetailYoutubeActivity.class);
            } else {
                intent.setClass(notifier.context, WpPostDetailWebActivity.class);
            }
        } else {
            intent.setClass(notifier.context, PostDetailActivity.class);
        }
        // The request code is System.nanoTime() cut to an int, so successive notifications almost
        // always get distinct PendingIntents instead of FLAG_UPDATE_CURRENT overwriting an earlier
        // one's extras.
        builder.setContentIntent(PendingIntent.getActivity(notifier.context, (int) System.nanoTime(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Notification notification = builder.build();
        // Created lazily and stored on the helper, so later notifications reuse it.
        if (notifier.notificationManager == null) {
            notifier.notificationManager = NotificationManagerCompat.from(notifier);
        }
        // The tag and id pair decides replacement: a second push with the same notificationId
        // replaces the first, and pushes without one share the null tag slot.
        notifier.notificationManager.notify(notificationId, 1001, notification);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // On load failure the notification is posted without the image, through showNotification
        // with the fallback title set first.
        builder.setContentTitle(fallbackTitle);
        notifier.showNotification(builder, tag);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
