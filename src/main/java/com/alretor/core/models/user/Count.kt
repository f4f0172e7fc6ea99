/*
 * Wraps a single integer count, which defaults to zero.
 */
package com.alretor.core.models.user

data class Count (
    var COUNT: Int = 0
)
