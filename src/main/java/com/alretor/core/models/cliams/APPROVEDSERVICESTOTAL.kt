/*
 * Holds quantity and billed amount fields as nullable strings, each defaulting to empty.
 */
package com.alretor.core.models.cliams

data class APPROVEDSERVICESTOTAL(
    var QTY: String? = "",
    var BILLED_AMOUNT: String? = "",
    var BILLED_CO_INSURANCE: String? = "",
    var BILLED_NET_AMOUNT: String? = "",
)
