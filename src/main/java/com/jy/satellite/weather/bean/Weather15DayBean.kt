/*
 * Holds one day of forecast data and moves it between Android components as a Parcelable.
 * writeToParcel and CREATOR must agree on field order: the seven strings go first, then the five
 * ints, not in declaration order. Adding a field means appending it to both the write list and the
 * read block at the same position. Otherwise later reads shift onto the wrong values.
 */
package com.jy.satellite.weather.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelling writes a presence marker and then every field, so an unparcelled bean equals the
 * one parcelled.
 */
class Weather15DayBean : Parcelable {
    var weekDay: String? = null
    var time: String? = null
    var weatherText1: String? = null
    var weatherText2: String? = null
    var tempDay = 0
    var tempNight = 0
    var windDirection: String? = null
    var windLevel: String? = null
    var iconDay = 0
    var iconNight = 0
    var airLevel: String? = null
    var type = 0

    /**
     * createFromParcel builds on this empty constructor and then sets every field.
     */
    constructor() {}

    override fun toString(): String {
        return "Weather15DayBean(weekDay=$weekDay, time=$time, weatherText1=$weatherText1, weatherText2=$weatherText2, tempDay=$tempDay, tempNight=$tempNight, windDirection=$windDirection, windLevel=$windLevel, iconDay=$iconDay, iconNight=$iconNight, airLevel=$airLevel, type=$type)"
    }

    /**
     * Zero marks that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // A non-null marker, then the fields in the order createFromParcel reads them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        listOf(weekDay, time, weatherText1, weatherText2, windDirection, windLevel, airLevel).forEach(parcel::writeString)
        // The ints follow all strings, so tempDay is read sixth only after airLevel.
        intArrayOf(tempDay, tempNight, iconDay, iconNight, type).forEach(parcel::writeInt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Weather15DayBean?> = object : Parcelable.Creator<Weather15DayBean?> {
            override fun createFromParcel(parcel: Parcel): Weather15DayBean? {
                // A non-zero marker gives a bean with the parcelled fields, and zero gives null.
                return if (parcel.readInt() != 0) Weather15DayBean().apply {
                    weekDay = parcel.readString(); time = parcel.readString()
                    weatherText1 = parcel.readString(); weatherText2 = parcel.readString()
                    windDirection = parcel.readString(); windLevel = parcel.readString(); airLevel = parcel.readString()
                    tempDay = parcel.readInt(); tempNight = parcel.readInt()
                    iconDay = parcel.readInt(); iconNight = parcel.readInt(); type = parcel.readInt()
                } else null
            }

            // Gives an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<Weather15DayBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
