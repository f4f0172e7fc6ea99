/*
 * Holds one provider's details, keeping type, speciality, city and area as names rather than ids.
 */
package com.alretor.core.models.medicalNet

/**
 * Coordinates stay strings, and IS_FAVORITE is an Int, not a Boolean.
 */
data class Provider (
    var BP_ID: Int = 0,
    var BP_NAME: String? = "",
    var BP_TYPE_NAME: String? = "",
    var BP_SPECIALITY_NAME: String? = "",
    var CITY_NAME: String? = "",
    var AREA_NAME: String? = "",
    var ADDRESS: String? = "",
    var PHONE_NO: String? = "",
    var API_ICON_PATH: String? = "",
    var GPS_LATITUDE: String? = "",
    var GPS_LONGITUDE: String? = "",
    var IS_FAVORITE: Int = 0
)
