/*
 * Carries the phone field from getcontactphone; MainModel delivers null as empty text.
 */
package com.alretor.core.models.main

data class CPhone(
        var phone: String? =""
)
