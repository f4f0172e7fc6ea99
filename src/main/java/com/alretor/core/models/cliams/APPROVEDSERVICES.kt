/*
 * Holds one approved service line as strings, each nullable and defaulting to an empty string.
 */
package com.alretor.core.models.cliams

data class APPROVEDSERVICES(
    var APPROVAL_DTL_SEQ: String? = "",
    var BILLED_AMOUNT: String? = "",
    var BILLED_CO_INSURANCE: String? = "",
    var BILLED_NET_AMOUNT: String? = "",
    var CPT_CODE_ID: String? = "",
    var QTY: String? = "",
    var SERVICE_NAME: String? = ""
)
