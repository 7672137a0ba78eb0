package com.jy.satellite.weather.util

import com.jy.satellite.weather.AppTest
import com.jy.satellite.weather.bean.AdressManagerBean
import com.jy.satellite.weather.bean.CityBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CityUtilsTest : AppTest() {
    private fun fix(district: String) = CityBean().apply {
        province = "浙江省"; city = "杭州市"; this.district = district; code = "330106"; state = 1
    }

    @Test
    fun theListHoldsTenCitiesAndALocationFixReplacesItsEntry() {
        CityUtils.hotCites.take(10).forEach { assertTrue(CityUtils.insertCity(it)) }
        assertFalse(CityUtils.insertCity(AdressManagerBean("青岛市", "370200")))
        assertEquals(0, CityUtils.updateLocation(fix("西湖区")))
        CityUtils.deleteCity(CityUtils.getSelectCitys()[9])
        assertEquals(1, CityUtils.updateLocation(fix("西湖区")))
        assertEquals(2, CityUtils.updateLocation(fix("西湖区")))
        assertEquals(1, CityUtils.updateLocation(fix("滨江区")))
        val cities = CityUtils.getSelectCitys()
        assertEquals(10, cities.size)
        assertEquals(listOf(1, 2, 3), cities.take(3).map { it.cityId })
        assertEquals("浙江省杭州市滨江区", cities[0].address)
        assertEquals(listOf(false, true), cities.take(2).map { it.isDefault })
        assertEquals(1, cities.count { it.isLocation })
    }
}
