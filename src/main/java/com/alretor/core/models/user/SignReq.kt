/*
 * Holds nullable sign-in request fields, each defaulting to an empty string.
 */
package com.alretor.core.models.user

data class SignReq(
        var insured_id: String? ="",
        var mobile_no: String? ="",
        var national_no: String? ="",
        var password: String? ="",
        var device_id: String? ="",
        var source: String? =""
)
