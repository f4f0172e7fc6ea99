/*
 * Pairs a numeric AREA_ID with a string CITY_ID and an AREA_NAME.
 */
package com.alretor.core.models.medicalNet

data class Area (
    var AREA_ID: Int = 0,
    var CITY_ID: String? = "",
    var AREA_NAME: String? = ""
)
