/*
 * Carries one rejected service entry as five nullable strings, each defaulting to empty.
 */
package com.alretor.core.models.cliams

data class REJECTEDSERVICES(
        var APPROVAL_DTL_SEQ:String?  = "",
        var CPT_CODE_ID:String? = "",
        var SERVICE_NAME:String? = "",
        var QTY:String? = "",
        var REJECTION_NAME:String? = ""
)
