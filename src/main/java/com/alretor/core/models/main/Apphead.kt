/*
 * Carries the title field from getapphead, which MainModel passes to callers.
 */
package com.alretor.core.models.main

data class Apphead(
        var title: String? =""
)
