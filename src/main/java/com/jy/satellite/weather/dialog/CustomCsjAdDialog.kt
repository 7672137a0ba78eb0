/*
 * Stores adCode, posId and posName from its constructor and defines no behavior.
 */
package com.jy.satellite.weather.dialog

import android.content.Context

class CustomCsjAdDialog(context: Context, var adCode:String,var posId:Int,var posName:String){
}
