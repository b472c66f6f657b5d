// Stand-in for the OneSignal SDK (a push service): a received push. The stand-in shows no
// notification of its own, so complete() has nothing to display.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notificationToDisplay) {
    }
}
