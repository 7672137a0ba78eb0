package com.jy.satellite.weather.ui.home

import androidx.appcompat.app.AppCompatActivity

/**
 * Plain stand-in for the ad host screen base: the ad service is not part of this build, so
 * subclasses get an ordinary activity and no ad is loaded or shown.
 */
abstract class BaseAdActivity : AppCompatActivity()
