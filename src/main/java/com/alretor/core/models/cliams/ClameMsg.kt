/*
 * Wraps one Message, which has no default and so must be supplied at construction.
 */
package com.alretor.core.models.cliams

import com.alretor.core.models.user.Message

data class ClameMsg (
    var message: Message
)
