package com.garnetec.app.service;

import android.content.Context;
import android.text.TextUtils;

import b.i0.e_2;
import b.i0.m;
import b.i0.t;
import b.i0.w.l;

import c.n.d3;
import c.n.n1;
import c.n.x1;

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
public class MyNotificationServiceExtension implements d3.w {

    /**
     * The first try routes the notification. The second try runs afterwards in every case, so
     * notification.a(null) is still called when routing throws.
     */
    @Override
    public void remoteNotificationReceived(Context context, x1 notification) {
        try {

            n1 data = notification.d;
            String notificationId = data.d;
            String title = data.g;
            String message = data.h;
            String largeIcon = data.k;
            String bigPicture = data.l;
            String launchURL = data.n;
            List<n1.a_2> btns = data.t;

            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put("notificationId", notificationId);
            additionalData.put("title", title);
            additionalData.put("content", message);
            additionalData.put("bigPicture", bigPicture);
            additionalData.put("largeIcon", largeIcon);
            additionalData.put("launchURL", launchURL);

            String cta = null;
            // Only the first button is kept as the CTA.
            if (btns != null && btns.size() > 0) {
                cta = btns.get(0).a;
                additionalData.put("CTA", cta);
            }

            boolean isPostLink = false;
            if (!TextUtils.isEmpty(launchURL)) {

                // A malformed launchURL throws here. That skips all scheduling for this
                // notification.
                URL url = new URL(launchURL);
                String host = url.getHost();

                isPostLink = PrefsStore.getWpVideoApiBaseUrl(context).contains(host)
                        || PrefsStore.getWpMubApiBaseUrl(context).contains(host)
                        || PrefsStore.getWpMuvApiBaseUrl(context).contains(host);
            }

            // Post links are always handed to the worker. Other links reach it only when they
            // carry both a URL and a button.
            if (isPostLink) {

                additionalData.put("is_module_notification", true);

                l workManager = l.f(context);
                t.a_2 builder = new m.a_2(NotificationWorker.class);
                e_2 inputData = new e_2(additionalData);
                e_2.e(inputData);
                builder.b_4.g = inputData;
                m mWorkRequest = (m) builder.b();
                workManager.b(mWorkRequest).a();

            } else {

                if (!TextUtils.isEmpty(launchURL) && !TextUtils.isEmpty(cta)) {

                    additionalData.put("is_module_notification", false);

                    l workManager = l.f(context);
                    t.a_2 builder = new m.a_2(NotificationWorker.class);
                    e_2 inputData = new e_2(additionalData);
                    e_2.e(inputData);
                    builder.b_4.g = inputData;
                    m mWorkRequest = (m) builder.b();
                    workManager.b(mWorkRequest).a();

                } else {

                    // With no link or no button there is nothing for the worker to show, so only a
                    // feed sync is scheduled.
                    FeedPeriodicSyncWorker.scheduleOneTimeSync(context);
                }
            }

        } catch (Exception ignore) {}

        try {
            notification.a(null);
        } catch (Exception ignore) {}
    }
}
