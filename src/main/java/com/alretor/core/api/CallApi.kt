/*
 * Declares a listener with two no-argument hooks, onStart and onEnd.
 */
package com.alretor.core.api

interface CallApi {
    fun onStart()
     fun onEnd()
}
