/*
 * Keeps one account month and its three amounts as nullable strings defaulting to empty.
 */
package com.alretor.core.models.cliams

data class Statment (
        var ACC_MONTH:String? ="",
        var BALANCE_AMOUNT:String? = "",
        var NET_AMOUNT:String? = "",
        var PAYMENT_AMOUNT:String? = ""
)
