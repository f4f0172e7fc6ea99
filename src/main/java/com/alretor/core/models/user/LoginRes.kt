/*
 * Bundles a token, a User and a Message, defaulting the latter two to fresh instances.
 */
package com.alretor.core.models.user

data class LoginRes (
    var token: String? = "",
    var user: User? = User(),
    var message: Message? = Message()
)
