/*
 * Builds and posts one ongoing weather notification through a custom RemoteViews layout.
 * showNotification(Weather, ...) pulls icon, temperature, air-quality index, description and
 * publish time from either "hf" or "moji" provider data, saves them in MMKV under notify_* keys,
 * then shows them. showNotification(Application) rebuilds the notification from those saved keys,
 * or posts a plain default layout when the city, time, description or temperature is empty. Both
 * paths use the same channel and notification id, so each call replaces the previous notification;
 * the static fields only hold the objects from the latest call.
 */
package com.jy.satellite.weather.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jy.satellite.weather.R;
import com.jy.satellite.weather.app.MyApplication;
import com.jy.satellite.weather.bean.weather.Weather;
import com.jy.satellite.weather.ui.MainActivity;
import com.jy.satellite.weather.util.DateUtils;
import com.jy.satellite.weather.util.MmkvUtil;
import com.jy.satellite.weather.util.WeatherTools;

public class FrontNotify {


    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;
    private static Notification notification;
    private static RemoteViews remoteViews;

    /**
     * resId, qualitySum and isLocation are not checked: a zero or false only hides or skips the
     * matching views in the detailed layout.
     */
    public static void showNotification(Application application) {
        int resId = MmkvUtil.getInt("notify_resId");
        String temperature = MmkvUtil.getString("notify_temperature");
        int qualitySum = MmkvUtil.getInt("notify_qualitySum");
        String weatherContent = MmkvUtil.getString("notify_weather_content");
        String city = MmkvUtil.getString("notify_city");
        String time = MmkvUtil.getString("notify_time");
        boolean isLocation = MmkvUtil.getBoolean("notify_isLocation");
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(weatherContent) && !TextUtils.isEmpty(temperature)) {
            showNotifi(resId, temperature, qualitySum, weatherContent, city, time, isLocation);
        } else {
            showNotifi(MyApplication.Companion.getCONTEXT());
        }

    }

    /**
     * Default layout with no weather fields; tapping its ll_default view opens MainActivity.
     */
    private static void showNotifi(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_layout);
        //获取通知管理器，来进行通知的发送与取消
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id is already registered does not
        // add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //大于或等于8.0的处理

            NotificationChannel channel = new NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            //向通知管理器中，注册渠道
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "Notifa");//建立
        } else {
            //小于8.0的处理
            builder = new NotificationCompat.Builder(context);
        }
        // Ongoing and not auto-cancelled, so tapping it leaves it in place.
        builder.setSmallIcon(R.mipmap.notifa_ld)
                .setAutoCancel(false)
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT, the same as the detailed path, so both reuse
        // one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_default, pendingIntent);
        notification = builder.build();
        // Same fixed id as the detailed path, so whichever layout is posted last replaces the
        // other.
        notificationManager.notify(1539853, notification);
    }


    /**
     * Does nothing when weather or its provider is null. An exception before the saves below is
     * swallowed, leaving the previous saved values and notification as they were.
     */
    public static void showNotification(Weather weather, String name, boolean isLocation) {
        try {
            if (weather != null && weather.getWeatherProvider() != null) {
                String time = "";
                int resId = 0;
                int qualitySum = 0;
                String weatherContent = "";
                String temperature = "";
                // A provider other than "hf" or "moji" skips both cases, so empty strings and
                // zeros are saved and shown.
                switch (weather.getWeatherProvider()) {
                    case "hf":
                        // A current temperature, zero and below included, fills the fields.
                        // Without one they keep their defaults.
                        if (weather.getHfData() != null &&
                                weather.getHfData().getCurrentconditions() != null &&
                                weather.getHfData().getCurrentconditions().size() > 0 &&
                                weather.getHfData().getCurrentconditions().get(0) != null &&
                                weather.getHfData().getCurrentconditions().get(0).getTemperature() != null &&
                                weather.getHfData().getCurrentconditions().get(0).getTemperature().getMetric() != null) {
                            // The metric value is truncated toward zero: 23.7 gives "23°" and -0.5
                            // gives "0°".
                            temperature = (int) weather.getHfData().getCurrentconditions().get(0).getTemperature().getMetric().getValue() + "°";
                            resId = WeatherTools.getHFWeatherIcon(weather.getHfData().getCurrentconditions().get(0).getWeatherIcon());
                            qualitySum = weather.getHfData().getAirquality() != null ? weather.getHfData().getAirquality().getIndex() : 0;
                            // Parses the observation time in ISO form with offset, keeps hours and
                            // minutes and appends 发布; an empty time gives an empty string.
                            time = !TextUtils.isEmpty(weather.getHfData().getCurrentconditions().get(0).getLocalObservationDateTime()) ? DateUtils.dateToStr(DateUtils.strToDate(weather.getHfData().getCurrentconditions().get(0).getLocalObservationDateTime(), "yyyy-MM-dd'T'HH:mm:ssXXX"), "HH:mm") + "发布" : "";
                            // The daily minimum and maximum are converted from Fahrenheit to
                            // Celsius and truncated: 50 and 77 give the weather text followed by
                            // "10°～25°". Without the weather text or both daily values the
                            // description stays empty.
                            weatherContent = weather.getHfData().getCurrentconditions().get(0).getWeatherText() != null && weather.getHfData().getForecastsDaily() != null && weather.getHfData().getForecastsDaily().getDailyForecasts() != null && weather.getHfData().getForecastsDaily().getDailyForecasts().size() > 0 && weather.getHfData().getForecastsDaily().getDailyForecasts().get(0).getTemperature() != null && weather.getHfData().getForecastsDaily().getDailyForecasts().get(0).getTemperature().getMinimum() != null && weather.getHfData().getForecastsDaily().getDailyForecasts().get(0).getTemperature().getMaximum() != null ? weather.getHfData().getCurrentconditions().get(0).getWeatherText() + (int) ((weather.getHfData().getForecastsDaily().getDailyForecasts().get(0).getTemperature().getMinimum().getValue() - 32) / 1.8) + "°～" + (int) ((weather.getHfData().getForecastsDaily().getDailyForecasts().get(0).getTemperature().getMaximum().getValue() - 32) / 1.8) + "°" : "";
                        }
                        break;
                    case "moji":
                        // Unlike the hf case, the icon, AQI and time lines below read the moji
                        // data and its condition without null checks; a null there ends the method
                        // in the catch with nothing saved.
                        if (weather.getMojiData() != null && weather.getMojiData().getCondition() != null && weather.getMojiData().getCondition().getTemp() != null) {
                            temperature = weather.getMojiData().getCondition().getTemp() + "°";
                        }
                        // An empty icon code counts as "0"; a non-numeric code throws
                        // NumberFormatException, which the outer catch swallows.
                        resId = WeatherTools.getMojiWeatherIcon(Integer.parseInt((TextUtils.isEmpty(weather.getMojiData().getCondition().getIcon()) ? "0" : weather.getMojiData().getCondition().getIcon())));
                        // AQI arrives as a string; a missing or empty value gives 0, which later
                        // hides the quality badge.
                        qualitySum = weather.getMojiData().getAqi() != null && !TextUtils.isEmpty(weather.getMojiData().getAqi().getValue()) ? Integer.parseInt(weather.getMojiData().getAqi().getValue()) : 0;
                        time = !TextUtils.isEmpty(weather.getMojiData().getCondition().getUpdatetime()) ? DateUtils.dateToStr(DateUtils.strToDate(weather.getMojiData().getCondition().getUpdatetime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm") + "发布" : "";
                        // Uses forecast entry 1, so it requires at least two entries. The lower
                        // value always comes first, so night 30 and day 22 give "22°～30°". A
                        // missing value counts as 0.
                        if (weather.getMojiData() != null && weather.getMojiData().getCondition() != null && weather.getMojiData().getCondition().getCondition() != null && weather.getMojiData().getForecast() != null && weather.getMojiData().getForecast().size() > 1) {
                            int min = (int) Double.parseDouble(weather.getMojiData().getForecast().get(1).getTempNight() == null ? "0" : weather.getMojiData().getForecast().get(1).getTempNight());
                            int max = (int) Double.parseDouble(weather.getMojiData().getForecast().get(1).getTempDay() == null ? "0" : weather.getMojiData().getForecast().get(1).getTempDay());
                            if (min > max) {
                                weatherContent = weather.getMojiData().getCondition().getCondition() + max + "°～" + min + "°";
                            } else {
                                weatherContent = weather.getMojiData().getCondition().getCondition() + min + "°～" + max + "°";
                            }
                        }
                        break;
                }
                // Saved before showing so the Application overload can rebuild the same
                // notification from these keys.
                MmkvUtil.set("notify_resId", resId);
                MmkvUtil.set("notify_temperature", temperature);
                MmkvUtil.set("notify_qualitySum", qualitySum);
                MmkvUtil.set("notify_weather_content", weatherContent);
                MmkvUtil.set("notify_city", name);
                MmkvUtil.set("notify_time", time);
                MmkvUtil.set("notify_isLocation", isLocation);
                showNotifi(resId, temperature, qualitySum, weatherContent, name, time, isLocation);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the detailed layout from explicit values. A resId of 0 or an empty string leaves that
     * view as the layout defines it.
     */
    private static void showNotifi(int resId, String temperature, int qualitySum, String weatherContent, String city, String time, boolean isLocation) {

        //AQI质量值
        String qualityContent = WeatherTools.getAirQualityText(qualitySum, 0) + " " + qualitySum;
        //AQI Text Background
        int qualityBgResId = WeatherTools.getAqiIndexBg(qualitySum);
        //AQI Text Color
        int qualityColor = WeatherTools.getAqiIndexColor(qualitySum);
        // Takes the application context from MyApplication, so callers pass no context.
        Context context = MyApplication.Companion.getCONTEXT();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_layout2);
        //获取通知管理器，来进行通知的发送与取消
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //大于或等于8.0的处理

            NotificationChannel channel = new NotificationChannel("Notifa", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            //向通知管理器中，注册渠道
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "Notifa");//建立
        } else {
            //小于8.0的处理
            builder = new NotificationCompat.Builder(context);
        }
        if (resId != 0) {
            remoteViews.setImageViewResource(R.id.iv_weather_icon, resId);
        }
        if (!TextUtils.isEmpty(temperature)) {
            remoteViews.setTextViewText(R.id.tv_temperature, temperature);
        }
        // Both extractors default the index to 0 when no AQI is available, so 0 hides the badge.
        if (qualitySum == 0) {
            remoteViews.setViewVisibility(R.id.tv_quality, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.tv_quality, View.VISIBLE);
        }
        if (!TextUtils.isEmpty(qualityContent)) {
            remoteViews.setTextViewText(R.id.tv_quality, qualityContent);
            if (qualityBgResId != 0) {
                // Calls setBackgroundResource on the remote TextView by name; a 0 from
                // getAqiIndexBg keeps the layout's own background.
                remoteViews.setInt(R.id.tv_quality, "setBackgroundResource", qualityBgResId);
            }
            if (qualityColor != 0) {
                remoteViews.setTextColor(R.id.tv_quality, qualityColor);
            }
        }
        // Set on every call in both directions, so the location marker appears only when
        // isLocation is true.
        remoteViews.setViewVisibility(R.id.iv_location_icon, isLocation ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(weatherContent)) {
            remoteViews.setTextViewText(R.id.tv_weather_desc, weatherContent);
        }
        if (!TextUtils.isEmpty(city)) {
            remoteViews.setTextViewText(R.id.tv_weather_location, city);
        }
        if (!TextUtils.isEmpty(city)) {
            remoteViews.setTextViewText(R.id.tv_weather_location, city);
        }
        if (!TextUtils.isEmpty(time)) {
            remoteViews.setTextViewText(R.id.tv_weather_time, time);
        }
        builder.setSmallIcon(R.mipmap.notifa_ld)
                .setAutoCancel(false)
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The detailed layout's click target is notifa_weather, while the default layout uses
        // ll_default.
        remoteViews.setOnClickPendingIntent(R.id.notifa_weather, pendingIntent);
        notification = builder.build();
        // Posted under the same id as the default layout, replacing whatever notification is
        // currently shown.
        notificationManager.notify(1539853, notification);
    }


}
