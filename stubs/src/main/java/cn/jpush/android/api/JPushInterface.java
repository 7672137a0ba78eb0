/*
 * Stand-in for the JPush SDK entry point, used by MyApplication, CityUtils and MainActivity.
 * There is no push server here: a push reaches the app as a broadcast to its
 * JPushMessageReceiver of one of the ACTION_* actions below, with the EXTRA_* fields. init marks
 * the SDK started, setTags keeps the tags in the SharedPreferences "jpush" (key "tags") and
 * broadcasts the result to the receiver's onTagOperatorResult, and the default notification
 * builder is kept for the notifications that the receiver posts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_TAG_RESULT = "cn.jpush.android.intent.TAG_RESULT";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String PREFS = "jpush";
    private static final String TAG = "JPushInterface";

    private static CustomPushNotificationBuilder defaultBuilder = new CustomPushNotificationBuilder(null, 0, 0, 0, 0);

    public static void init(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("inited", true).apply();
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static CustomPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return defaultBuilder;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = new HashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) kept.add(tag);
            }
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("tags", kept).apply();
        Intent result = new Intent(ACTION_TAG_RESULT).setPackage(context.getPackageName());
        result.putExtra(EXTRA_SEQUENCE, sequence);
        result.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(kept));
        context.sendBroadcast(result);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i(TAG, "notification opened: msgId=" + msgId + " rom_type=" + whichPushSDK);
    }
}
