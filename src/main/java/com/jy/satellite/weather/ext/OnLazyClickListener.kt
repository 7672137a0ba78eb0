/*
 * Calls onLazyClick only when the view is non-null and clickEnable(v) returns true.
 */
package com.jy.satellite.weather.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null)
            if (clickEnable(v))
                onLazyClick(v)
    }

    fun onLazyClick(v: View)


}
