/*
 * Holds one claim's details, including approved and rejected service lists and an optional
 * approved-services total.
 */
package com.alretor.core.models.cliams

/**
 * The service lists default to empty rather than null, while the total defaults to null, so only
 * the total needs a null check.
 */
data class Cliam(
    var APPROVAL_ID : Int = 0,
    var BP_NAME : String? = "",
    var DATE_RECEIVED : String? = "",
    var DIAGNOSIS_NAME : String? = "",
    var STATUS_NAME : String? = "",
    var STATUS_ID : Int = 0,
    var POLICY_NAME : String? = "",
    var INSURED_NAME : String? = "",

    var DOCTOR_NAME : String? = "",
    var TREATMENT_DATE : String? = "",

    var BP_RATE : String? = "",
    var APPROVED_SERVICES : List<APPROVEDSERVICES> = emptyList(),
    var REJECTED_SERVICES : List<REJECTEDSERVICES> = emptyList(),
    var APPROVED_SERVICES_TOTAL : APPROVEDSERVICESTOTAL? = null

)
