/*
 * Holds one claim approval's summary fields, each mutable and defaulted, so it can be built
 * without arguments.
 */
package com.alretor.core.models.cliams

data class ClaimApproval(

    var APPROVAL_ID : Int = 0,

    var CLIENT_NAME : String? = "",
    var INSURED_NAME : String? = "",

    var TEATMENT_DATE : String? = "",
    var STATUS_NAME : String? = "",
    var STATUS_ID : Int = 0
)
