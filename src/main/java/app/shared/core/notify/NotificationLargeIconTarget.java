package app.shared.core.notify;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import app.notify.NotificationHelper;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnetec.app.receiver.ActionReceiver;

/**
 * Posts a pushed notification once its big picture has loaded, or without the picture when it
 * fails. A push with a button gets it as an action that ActionReceiver answers by opening the
 * push's link. The notification is tagged with the push's id.
 */
public class NotificationLargeIconTarget extends CustomTarget<Bitmap> {
    public final NotificationHelper helper;
    public final NotificationCompat.Builder builder;
    public final Bitmap largeIcon;
    public final String content;
    public final Data data;
    public final String title;

    public NotificationLargeIconTarget(NotificationHelper helper, NotificationCompat.Builder builder, Bitmap largeIcon,
                                       String content, Data data, String title) {
        this.helper = helper;
        this.builder = builder;
        this.largeIcon = largeIcon;
        this.content = content;
        this.data = data;
        this.title = title;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        builder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(resource)
                .bigLargeIcon(largeIcon)
                .setBigContentTitle(title)
                .setSummaryText(content));
        show();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        show();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    private void show() {
        String tag = data.getString("notificationId");
        String cta = data.getString("CTA");
        if (!TextUtils.isEmpty(cta)) {
            Intent intent = new Intent(helper, ActionReceiver.class)
                    .setAction("com.x_myapp_x.app.service.CTA")
                    .putExtra("launchURL", data.getString("launchURL"))
                    .putExtra("notificationId", NotificationHelper.NOTIFICATION_ID)
                    .putExtra("notificationTag", tag);
            builder.addAction(0, cta, PendingIntent.getBroadcast(helper, (int) System.nanoTime(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        helper.showNotification(builder, tag);
    }
}
