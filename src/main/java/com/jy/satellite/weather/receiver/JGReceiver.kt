/*
 * Turns JPush custom messages into local notifications and routes taps on them into MainActivity.
 * onMessage passes each message to showNotification, which reads its JSON extra. A "haotudata"
 * entry has its cover image preloaded with Glide, and showNotifi posts the image notification only
 * once the bitmap is ready. Otherwise a "url" entry goes to showActionNotifi, which posts a
 * notification with a button whose text and icon depend on the action name. Both posting paths
 * recreate the "Notifa" channel and the shared builder each time. onNotifyMessageOpened forwards
 * the same two extras from system-shown notifications.
 */
package com.jy.satellite.weather.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jy.satellite.weather.R
import com.jy.satellite.weather.ui.MainActivity
import com.jy.satellite.weather.util.MmkvUtil

import org.json.JSONException
import org.json.JSONObject

class JGReceiver : JPushMessageReceiver() {
    /**
     * Shared by both posting methods. Each call replaces it, so it only ever holds the most recent
     * notification's settings.
     */
    private var builder: NotificationCompat.Builder? = null
    val TAG: String = "JGReceiver"
    override fun onMessage(context: Context?, message: CustomMessage?) {
        // A null context or message throws inside this try and is swallowed, as is any failure
        // while building the notification. super still runs afterwards.
        try {
            showNotification(context!!, message!!)
        } catch (e: Exception) {

        }
        super.onMessage(context, message)
    }


    private fun showNotification(context: Context, customMessage: CustomMessage) {
        val extra = customMessage.extra

        val title = customMessage.title
        val message = customMessage.message

        // An empty string marks "absent". The branch further down picks a path with
        // TextUtils.isEmpty.
        var haotudata = ""
        var url = ""
        var videoCover = ""
        if (!TextUtils.isEmpty(extra)) {
            try {
                val jsonObject = JSONObject(extra)
                // "haotudata" takes precedence. When both keys are present, "url" is ignored.
                if (jsonObject.has("haotudata")) {
                    haotudata = jsonObject.getString("haotudata")
                    try {
                        val jsonObjectData = JSONObject(haotudata)
                        // The cover address is the host from the "weather.img.host" system
                        // property (or the built-in default) followed by video_cover. optString
                        // returns "" when video_cover is missing. If haotudata is not valid JSON,
                        // videoCover stays empty, but the image branch below is still taken
                        // because haotudata is non-empty.
                        videoCover = (System.getProperty("weather.img.host") ?: "https://img.yilanvaas.com/") + jsonObjectData.optString("video_cover")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (jsonObject.has("url")) {
                    url = jsonObject.getString("url")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(haotudata)) {
            Glide.with(context)
                    .asBitmap()
                    .listener(object : RequestListener<Bitmap> {
                        // Returning false leaves failure handling to Glide. No notification is
                        // posted when the image cannot load.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        // Returning false still lets the preload target take the bitmap. The
                        // notification is built here, on Glide's callback, not when the message
                        // arrives.
                        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            Log.i(TAG, "Glide==onResourceReady")
                            try {
                                showNotifi(context, haotudata, resource, title, message)
                            } catch (e: Exception) {

                            }
                            return false
                        }
                    })
                    .load(videoCover)
                    .preload(topx(context, 99f), topx(context, 56f))
        } else if (!TextUtils.isEmpty(url)) {
            showActionNotifi(context, url, title, message)
        }
    }

    private fun showActionNotifi(context: Context, action: String, title: String, message: String) {
        // The id rotates through stored values. A stored 0 (first use) becomes 12, 12 becomes 13,
        // 1000 becomes 1001, and 1001 is out of range and wraps back to 12.
        var mid = MmkvUtil.getInt("notifi_action_id", 0)
        if (mid < 12 || mid > 1000) {
            mid = 12
        } else {
            mid = mid + 1
        }
        MmkvUtil.setInt("notifi_action_id", mid)

        val remoteViews = RemoteViews(context.getPackageName(), R.layout.layout_notification_jpush_action)
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The action name travels under the key "intent", the same key onNotifyMessageOpened uses
        // for the url.
        intent.putExtra("intent", action)
        // Each request code differs, so each action notification keeps its own PendingIntent and
        // extras. FLAG_UPDATE_CURRENT only replaces extras once the id wraps to a code already in
        // use.
        val pendingIntent = PendingIntent.getActivity(context, mid, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.text, message)

        // Any other action name keeps the layout's default button text and icon.
        when (action) {
            "cool" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即降温")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.jpush_cool)
            }
            "accelerate" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即加速")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.jpush_speed)
            }
            "clear" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即清理")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.jpush_desspscan)
            }
            "home" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "立即查看")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.jpush_wifi)
            }
            "powerSaving" -> {
                remoteViews.setTextViewText(R.id.tv_btn, "一键省电")
                remoteViews.setImageViewResource(R.id.icon, R.mipmap.jpush_phonecool)
            }
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O a channel must exist before posting. The same "Notifa" id and silent
        // setting are used in both posting methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(context, "Notifa")
        } else {
            builder = NotificationCompat.Builder(context)
        }

        builder!!.setSmallIcon(R.mipmap.trans_logo)
        builder!!.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.trans_logo))
        // Here the whole notification opens MainActivity, and setAutoCancel removes it once
        // tapped.
        builder!!.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
        notificationManager.notify(mid, builder!!.build())


    }

    /**
     * Converts dp to whole pixels, rounding to nearest. At density 2.0, 99 dp gives 99 × 2 + 0.5 =
     * 198.5, which truncates to 198. At density 1.5, it gives 148.5 + 0.5, which is 149.
     */
    fun topx(context: Context, dpValue: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density.toFloat()
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun showNotifi(context: Context, haotudata: String, drawable: Bitmap?, title: String, message: String) {


        val remoteViews = RemoteViews(context.getPackageName(), R.layout.layout_notification_jpush)
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("haotudata", haotudata)
        // With a fixed request code and notification id 10, each image notification replaces the
        // previous one. Action notifications use request codes 12..1001, so theirs stay apart.
        val pendingIntent = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // In the image notification, the tap is bound only to the ll_a view rather than set as the
        // content intent, and no auto-cancel is set.
        remoteViews.setOnClickPendingIntent(R.id.ll_a, pendingIntent)
        remoteViews.setImageViewBitmap(R.id.icon, drawable)
        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.text, message)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(context, "Notifa")
        } else {
            builder = NotificationCompat.Builder(context)
        }

        builder!!.setSmallIcon(R.mipmap.trans_logo)
        builder!!.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.trans_logo))
        builder!!.setContent(remoteViews)
            .setPriority(Notification.PRIORITY_MAX)
        notificationManager.notify(10, builder!!.build())


    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)

    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        // Each key is read separately. url and haotudata stay "" when extras are null, empty or
        // lack that key.
        val extras: String? = message?.notificationExtras
        var url = ""
        if (extras != null && extras.length > 0) {
            if (JSONObject(extras).has("url")) {
                url = JSONObject(extras).get("url").toString()
            }
        }
        var haotudata = ""
        if (extras != null && extras.length > 0) {
            if (JSONObject(extras).has("haotudata")) {
                haotudata = JSONObject(extras).get("haotudata").toString()
            }
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // These are the same extra keys the locally posted notifications use, so MainActivity gets
        // one format from both routes.
        intent.putExtra("intent", url)
        intent.putExtra("haotudata", haotudata)
        context!!.startActivity(intent)
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        // Logs the tag operation result before the default handling.
        Log.i("CityUtils", message.toString())
        super.onTagOperatorResult(context, message)

    }

}
