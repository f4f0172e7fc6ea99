/*
 * Describes one notification record, where the date and pushed flag are strings while the type,
 * approval ID and read flag are integers.
 */
package com.alretor.core.models.user

data class Notific (
    var NOTIFICATION_ID: String? = "",
    var NOTIFICATION_DATE: String? = "",
    var NOTIFICATION_TITLE: String? = "",
    var NOTIFICATION_TEXT: String? = "",
    var NOTIFICATION_TYPE: Int = 0,
    var APPROVAL_ID: Int = 0,
    var IS_PUSHED: String? = "",
    var IS_READ: Int = 0
)
