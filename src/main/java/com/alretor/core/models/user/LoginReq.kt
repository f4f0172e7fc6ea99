/*
 * Carries login credentials plus a device ID and source, all nullable strings.
 */
package com.alretor.core.models.user

data class LoginReq(
    var login_name: String? = "",
    var password: String? = "",
    var device_id: String? = "",
    var source: String? = ""
)
