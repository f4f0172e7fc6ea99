/*
 * Holds a non-null integer code, an optional status and message text.
 */
package com.alretor.core.models.user

data class Message(
    var code: Int = 0,
    var status: Int? = 0,
    var message: String? = ""
)
