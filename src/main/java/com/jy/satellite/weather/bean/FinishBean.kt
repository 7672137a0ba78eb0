/*
 * List item implementing MultiItemEntity. The constructor sets itemType, and itemId stays null
 * until assigned.
 */
package com.jy.satellite.weather.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FinishBean : MultiItemEntity{
    var itemId: Int? = null
    override var itemType = 0

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * Joins id and type with "==". For example, an unset id with type 2 prints null==2.
     */
    override fun toString(): String {
        return "$itemId==$itemType"
    }
}
