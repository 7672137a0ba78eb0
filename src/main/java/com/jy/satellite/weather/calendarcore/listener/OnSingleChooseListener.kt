/*
 * CalendarView calls it with the tapped cell and that day's DateBean.
 */
package com.jy.satellite.weather.calendarcore.listener

import android.view.View
import com.jy.satellite.weather.calendarcore.bean.DateBean

interface OnSingleChooseListener {
    fun onSingleChoose(view: View?, bean: DateBean)
}
