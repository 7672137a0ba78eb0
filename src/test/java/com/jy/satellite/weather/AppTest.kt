package com.jy.satellite.weather

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.WeatherServer
import com.jy.satellite.weather.util.LocationUtils
import sun.misc.Unsafe
import java.util.concurrent.TimeUnit

/** Base of the app's tests: a server stand-in per test that every host points at. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: WeatherServer

    open val provider = "moji"

    @Before
    fun startServer() {
        // SPUtils keeps its instances, and Utils its application, across Robolectric's per-test applications.
        SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        Utils.init(RuntimeEnvironment.getApplication())
        // LocationUtils is a process-wide singleton: each test's application gets its own.
        LocationUtils::class.java.getDeclaredField("instance\$delegate").let { f ->
            val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
            unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f),
                lazy { LocationUtils::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() })
        }
        // EventBus would keep the subscribers of earlier tests' screens.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server = WeatherServer(provider)
        server.start()
        System.setProperty("weather.host", server.url())
    }

    @After
    fun stopAll() {
        stopKoin()
        server.stop()
        System.clearProperty("weather.location")
    }

    /** Lets ms pass, in real time for the network and on the main looper's clock. */
    fun idle(ms: Long = 300, rounds: Int = 10) {
        repeat(rounds) {
            Thread.sleep(ms / rounds)
            ShadowLooper.idleMainLooper(ms / rounds, TimeUnit.MILLISECONDS)
        }
    }

    /** Idles until done() holds, for at most timeoutMs. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) idle(100, 2)
    }

    /** Clicks once the views' double-click guard (at most one click a second) lets it through. */
    fun tap(v: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v.performClick()
    }

    fun texts(root: View): List<String> = when (root) {
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        is TextView -> if (root.isShown && root.text.isNotEmpty()) listOf(root.text.toString()) else emptyList()
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
    /** Texts of a detached view tree too (an applied RemoteViews), shown or not. */
    fun allTexts(root: View): List<String> = if (root is ViewGroup) (0 until root.childCount).flatMap { allTexts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })
    fun texts(dialog: Dialog) = texts(dialog.window!!.decorView)
    fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Answers the activity's last permission request, as a person at the system dialog would. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        // The system's permission screen, which the answer closes.
        check(next(activity).action == "android.content.pm.action.REQUEST_PERMISSIONS")
        val asked = shadowOf(activity).lastRequestedPermission
        val names = asked.requestedPermissions
        shadowOf(activity.application).run { if (grant) grantPermissions(*names) else denyPermissions(*names) }
        // Handed back the way the system's permission screen returns its result.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra(
            "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
            IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer)
    }

    /** Text of the latest toast; ToastUtils' toasts carry it in their own view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()
}
