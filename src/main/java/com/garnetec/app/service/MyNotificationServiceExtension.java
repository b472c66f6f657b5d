/*
 * Routes each incoming OneSignal remote notification. It copies the notification's fields into a
 * map and checks whether the launch URL's host belongs to one of the three configured WordPress
 * API bases. It then either enqueues a one-time NotificationWorker with the map as input or
 * schedules a feed sync. Completing the event with null keeps the SDK from displaying the
 * notification itself, so anything the user sees comes from the worker.
 */
package com.garnetec.app.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import app.notify.PrefsStore;

import com.garnetec.app.service.feed.FeedPeriodicSyncWorker;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a received remote notification to NotificationWorker, or schedules a feed sync
 * when the worker has nothing to do with it.
 */
public class MyNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notification) {
        try {

            OSNotification data = notification.getNotification();
            String notificationId = data.getNotificationId();
            String title = data.getTitle();
            String message = data.getBody();
            String largeIcon = data.getLargeIcon();
            String bigPicture = data.getBigPicture();
            String launchURL = data.getLaunchURL();
            List<OSNotification.ActionButton> btns = data.getActionButtons();

            // These keys are the ones NotificationWorker reads from its input Data, so renaming
            // one here breaks the worker.
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put("notificationId", notificationId);
            additionalData.put("title", title);
            additionalData.put("content", message);
            additionalData.put("bigPicture", bigPicture);
            additionalData.put("largeIcon", largeIcon);
            additionalData.put("launchURL", launchURL);

            // Only the first action button's id is kept. cta stays null when there are no buttons,
            // and that later forces the feed-sync branch for non-module links.
            String cta = null;
            if (btns != null && btns.size() > 0) {
                cta = btns.get(0).getId();
                additionalData.put("CTA", cta);
            }

            boolean isPostLink = false;
            if (!TextUtils.isEmpty(launchURL)) {

                // A launch URL that is not a valid URL throws here. No work is scheduled, but the
                // event is still completed below.
                URL url = new URL(launchURL);
                String host = url.getHost();

                isPostLink = !TextUtils.isEmpty(host)
                        && (PrefsStore.getWpVideoApiBaseUrl(context).contains(host)
                        || PrefsStore.getWpMubApiBaseUrl(context).contains(host)
                        || PrefsStore.getWpMuvApiBaseUrl(context).contains(host));
            }

            if (isPostLink) {

                // The true flag tells the worker to resolve the linked page to a post instead of
                // showing the payload as is.
                additionalData.put("is_module_notification", true);

                WorkManager workManager = WorkManager.getInstance(context);
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                Data inputData = new Data.Builder().putAll(additionalData).build();
                builder.setInputData(inputData);
                OneTimeWorkRequest mWorkRequest = builder.build();
                workManager.enqueue(mWorkRequest);

            } else {

                // A link that is not a post link still gets a worker-built notification, but only
                // when it also has an action button. Otherwise only a feed sync runs.
                if (!TextUtils.isEmpty(launchURL) && !TextUtils.isEmpty(cta)) {

                    additionalData.put("is_module_notification", false);

                    WorkManager workManager = WorkManager.getInstance(context);
                    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                    Data inputData = new Data.Builder().putAll(additionalData).build();
                    builder.setInputData(inputData);
                    OneTimeWorkRequest mWorkRequest = builder.build();
                    workManager.enqueue(mWorkRequest);

                } else {

                    FeedPeriodicSyncWorker.scheduleOneTimeSync(context);
                }
            }

        } catch (Exception ignore) {}

        // This sits in its own try so the event is completed even when the routing above threw.
        try {
            notification.complete(null);
        } catch (Exception ignore) {}
    }
}
