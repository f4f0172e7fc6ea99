/*
 * Pairs a numeric CITY_ID, defaulting to zero, with a nullable CITY_NAME.
 */
package com.alretor.core.models.medicalNet

data class City (
    var CITY_ID: Int = 0,
    var CITY_NAME: String? = ""
)
