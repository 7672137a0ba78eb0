package com.jy.satellite.weather

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.startup.InitializationProvider
import com.jy.satellite.weather.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: starts the server stand-in and the app through its launcher
 * activity, follows the activities it opens for start.seconds, then prints the screen on top
 * and writes target/screen.png. start.agree=true taps Agree on the first-start dialog and allows
 * the permissions the app then asks for, as a person at the system dialog would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    override val provider = System.getProperty("weather.provider", "moji")

    @Test
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val end = System.currentTimeMillis() + 1000 * (System.getProperty("start.seconds") ?: "8").toLong()
        while (System.currentTimeMillis() < end) {
            idle(200, 2)
            val dialog = ShadowDialog.getLatestDialog()
            if (System.getProperty("start.agree") == "true" && dialog?.isShowing == true && activity is SplashActivity) {
                // ACCESS_LOCATION_EXTRA_COMMANDS is a normal permission, which a device grants at install.
                shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                dialog.findViewById<View>(R.id.tv_agree)?.performClick()
                answerPermissions(activity, true)
            }
            val started = next(activity) ?: continue
            val cls = Class.forName(started.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, started).setup().get()
        }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val top = dialog?.window?.decorView ?: activity.window.decorView
        println("Screen: ${activity.javaClass.name}" + (dialog?.let { " with ${it.javaClass.name}" } ?: ""))
        (texts(activity.window.decorView) + (dialog?.let { texts(it) } ?: emptyList())).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(top.width.coerceAtLeast(1), top.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        top.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }
}
