/*
 * Pairs a list of Statment rows with a Total; the defaults are an empty list and a default Total.
 */
package com.alretor.core.models.cliams

data class StatmentRes (
        var statment:List<Statment>? = listOf(),
        var total:Total? = Total()
)
