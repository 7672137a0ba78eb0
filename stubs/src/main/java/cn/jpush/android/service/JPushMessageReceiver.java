/*
 * Stand-in for JPush's JPushMessageReceiver, the base of JGReceiver. Registered in the manifest
 * for the JPushInterface.ACTION_* actions, it turns each broadcast into a callback:
 * ACTION_MESSAGE_RECEIVED -> onMessage; ACTION_NOTIFICATION_RECEIVED -> posts the notification
 * with the default builder (tapping it broadcasts ACTION_NOTIFICATION_OPENED to this receiver) and
 * calls onNotifyMessageArrived; ACTION_NOTIFICATION_OPENED -> onNotifyMessageOpened;
 * ACTION_TAG_RESULT -> onTagOperatorResult. The fields come from the JPushInterface.EXTRA_* extras.
 */
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            NotificationMessage message = notificationMessage(intent);
            Intent opened = new Intent(intent)
                    .setAction(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .setComponent(new ComponentName(context, getClass()))
                    .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, message.notificationId);
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, message.notificationId, opened,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(message.notificationId, JPushInterface.getDefaultPushNotificationBuilder()
                    .build(context, message.notificationTitle, message.notificationContent, contentIntent));
            onNotifyMessageArrived(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotifyMessageOpened(context, notificationMessage(intent));
        } else if (JPushInterface.ACTION_TAG_RESULT.equals(action)) {
            ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
            // The error code is always 0 here, since setTags in this stub cannot fail, whereas
            // JPush reports a nonzero code when a tag operation fails.
            onTagOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                    tags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(tags), 0));
        }
    }

    private static NotificationMessage notificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID,
                message.msgId != null ? message.msgId.hashCode() : (int) System.currentTimeMillis());
        return message;
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
