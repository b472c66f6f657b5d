/*
 * Handles the CTA broadcast. It opens the extras' launchURL in a viewing activity, then cancels
 * the source notification by its id, once with no tag and once with the given tag.
 */
package com.garnetec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.notify.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle b = null;
            if (intent != null && intent.getExtras() != null) {
                b = intent.getExtras();
            }
            // Intents without extras or with another action do nothing. A missing notificationId
            // defaults to 0.
            if (b != null && "com.x_myapp_x.app.service.CTA".equals(intent.getAction())) {
                String launchUrl = intent.getStringExtra("launchURL");
                int notificationId = intent.getIntExtra("notificationId", 0);
                String notificationTag = intent.getStringExtra("notificationTag");

                Intent val = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                // A receiver's context is not an activity, so the new task flag is needed for
                // startActivity to work.
                val.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(val);

                new NotificationHelper(context).getNotifier().notificationManager.cancel(null, notificationId);
                new NotificationHelper(context).getNotifier().notificationManager.cancel(notificationTag, notificationId);
            }
        } catch (Exception ignore) {}
    }
}
