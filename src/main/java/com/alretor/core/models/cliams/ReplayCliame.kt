/*
 * Holds an id, a comment and an optional file string, with defaults so a no-argument instance
 * exists; file carries TYPE with PartType.IMAGE priority.
 */
package com.alretor.core.models.cliams

import com.alretor.core.api.interceptors.PartType
import com.alretor.core.api.interceptors.TYPE

data class  ReplayCliame(
        val id:Int = 0,
        val comment:String = "",
        @TYPE(priority = PartType.IMAGE)
        val file:String? = ""
)
