/*
 * Declares no members; MainRepository.getMineAd returns a list of them.
 */
package com.jy.satellite.weather.bean

class GetMineAdResponse
