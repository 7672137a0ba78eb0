/*
 * Starts WebActivity with a URL and a title from any Context.
 */
package com.jy.satellite.weather.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent

object WebHelper {

    fun showWeb(context: Context, url: String, title: String) {
        val intent = Intent(context, WebActivity::class.java)
            .putExtra(WebActivity.KEY_URL, url)
            .putExtra(WebActivity.KEY_TITLE, title)
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
