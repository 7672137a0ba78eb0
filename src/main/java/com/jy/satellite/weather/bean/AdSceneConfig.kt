/*
 * Holds a list of ad scene config entries, which stays null until set.
 */
package com.jy.satellite.weather.bean

class AdSceneConfig {
    var adSceneConfigVOList: List<AdSceneConfigVO>? = null
}
