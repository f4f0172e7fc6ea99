/*
 * Holds an insurer's ID and name as nullable strings, both defaulting to empty.
 */
package com.alretor.core.models.cliams

data class Insurer (
        var INSURER_ID:String?="",
        var INSURER_NAME:String? = ""
)
