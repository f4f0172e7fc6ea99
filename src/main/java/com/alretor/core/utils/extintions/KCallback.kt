/*
 * Adapts Picasso's Callback to a builder style: onSuccess and onError store lambdas, and the
 * overrides invoke them or do nothing when none was set.
 */
package com.alretor.core.utils.extintions

import com.squareup.picasso.Callback

class KCallback:Callback{
    private var onSuccess:(() -> Unit)? = null
    private var onError:(()-> Unit)? = null

    override fun onError(e: Exception) {
        onError?.invoke()
    }

    override fun onSuccess() {
        onSuccess?.invoke()
    }

    fun onSuccess(function: () -> Unit) {
        onSuccess = function
    }

    fun onError(function: () -> Unit) {
        onError = function
    }
}
