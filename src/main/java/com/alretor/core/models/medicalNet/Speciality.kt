/*
 * Pairs a numeric speciality ID with its nullable display name.
 */
package com.alretor.core.models.medicalNet

data class Speciality (
    var BP_SPECIALITY_ID: Int = 0,
    var BP_SPECIALITY_NAME: String? = ""
)
