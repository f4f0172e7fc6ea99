/*
 * Pairs a status name and id with an approvals count stored as text.
 */
package com.alretor.core.models.cliams

data class ClaimStatus(
    var STATUS_NAME : String? = "",
    var STATUS_ID : Int = 0,

    var APPROVALS_COUNT : String? = ""
)
