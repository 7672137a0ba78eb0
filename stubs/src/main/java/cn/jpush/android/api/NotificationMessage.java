/*
 * Stand-in for JPush's NotificationMessage, handed to JGReceiver.onNotifyMessageArrived and
 * onNotifyMessageOpened: a notification push taken from the broadcast's EXTRA_* fields.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
