/*
 * Each entry in values holds nameValuePairs, and its intent string is the only leaf. Every level
 * is nullable.
 */
package com.jy.satellite.weather.bean

class PushBean {
    var values: List<ValuesBean>? = null

    class ValuesBean {
        var nameValuePairs: NameValuePairsBean? = null

        class NameValuePairsBean {
            var intent: String? = null
        }
    }
}
