/*
 * Same two no-argument hooks as CallApi, declared as a separate type.
 */
package com.alretor.core.api

interface OnLoadData {
    fun onStart()
    fun onEnd()
}
