/*
 * Holds three amount strings, nullable and defaulting to empty, used as the total field of
 * StatmentRes.
 */
package com.alretor.core.models.cliams

 data class Total (
         var BALANCE_AMOUNT: String? = "",
         var NET_AMOUNT: String? = "",
         var PAYMENT_AMOUNT: String? = ""
)
