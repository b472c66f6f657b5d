package app.notify;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import app.data.model.entity.PositionedStat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows the feed sync's notification of a single new post once the post's image has loaded: the
 * post's title over its feed's title, with the image. If the image fails, the text-only form.
 */
public class NotificationImageTarget2 extends CustomTarget<Bitmap> {
    public final NotificationHelper helper;
    public final NotificationCompat.Builder builder;
    public final String content;
    public final String contentText;
    public final String notificationTitle;

    public NotificationImageTarget2(NotificationHelper helper, NotificationCompat.Builder builder, String content,
                                    String contentText, PositionedStat post, String notificationTitle) {
        this.helper = helper;
        this.builder = builder;
        this.content = content;
        this.contentText = contentText;
        this.notificationTitle = notificationTitle;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        builder.setContentTitle(content)
                .setContentText(contentText)
                .setLargeIcon(resource)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource).setSummaryText(contentText));
        helper.show(builder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        builder.setContentTitle(notificationTitle)
                .setContentText(content)
                .setStyle(new NotificationCompat.InboxStyle().addLine(content));
        helper.show(builder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
