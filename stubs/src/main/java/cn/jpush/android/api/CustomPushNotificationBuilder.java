/*
 * Stand-in for JPush's CustomPushNotificationBuilder, set as the default builder by
 * MyApplication. JPushMessageReceiver builds the notification of a received push with it: the
 * given layout with the app icon, the title and the text in the given views (a plain
 * notification when no layout is given).
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Ignores its constructor context. build only returns a notification and does not post it. The
 * notification uses channel "jpush", created on Android O and later, and the app icon, or
 * stat_notify_chat when the app has none. The custom views are filled only for a non-zero
 * layoutId.
 */
public class CustomPushNotificationBuilder {
    private static final String CHANNEL_ID = "jpush";
    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    public Notification build(Context context, String title, String text, PendingIntent contentIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon != 0
                ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (layoutId != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setImageViewResource(iconViewId, icon);
            views.setTextViewText(titleViewId, title);
            views.setTextViewText(textViewId, text);
            builder.setContent(views);
        }
        return builder.build();
    }
}
