// Stand-in for the OneSignal SDK (a push service): no push ever arrives. Its init keeps that it ran
// and the app id it was given. The app's notification service extension implements the handler
// below; a push is handed to it as an OSNotificationReceivedEvent.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    /** Whether initWithContext() ran. */
    public static boolean initialized;
    /** The id that setAppId() was given. */
    public static String appId;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        initialized = true;
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
