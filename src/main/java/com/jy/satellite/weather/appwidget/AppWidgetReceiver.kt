package com.jy.satellite.weather.appwidget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The widget's refresh tap fetches the default city's weather (saved as desktop weather, which
 * broadcasts the redraw); the redraw action repaints the widget from the saved data.
 */
class AppWidgetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WidgetActivity.UPDATA_STATUS_FROM_WIDGET_START -> WidgetActivity.updateLocationOrWeather()
            WidgetActivity.UPDATE_WEATHER_FROM_WIDGET -> WidgetActivity.upDateWidget()
        }
    }
}
