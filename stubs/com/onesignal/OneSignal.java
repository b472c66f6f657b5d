// Stand-in for the OneSignal SDK (a push service): no push ever arrives. The app's notification
// service extension implements the handler below; a push is handed to it as an
// OSNotificationReceivedEvent.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private OneSignal() {
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
