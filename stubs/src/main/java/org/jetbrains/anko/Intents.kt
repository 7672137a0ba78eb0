/*
 * Stand-in for Anko's startActivity, used by CityManagerActivity, AlmanacActivity, MineActivity
 * and ProtectActivity: starts activity T with the given pairs as Intent extras.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentWithExtras(Intent(this, T::class.java), params))

@PublishedApi
internal fun intentWithExtras(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    // Anko also accepts CharSequence, Char, Short, Bundle and arrays, and throws AnkoException
    // rather than IllegalArgumentException for other types.
    params.forEach { (key, value) ->
        when (value) {
            null -> intent.putExtra(key, null as String?)
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Unsupported extra type for $key: ${value.javaClass}")
        }
    }
    return intent
}
