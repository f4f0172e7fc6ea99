/*
 * Passes each message to android.util.Log: d, oldLog and log write at debug level, while i, w and
 * e write at their own levels; the one-argument e and log use the tag "App".
 */
package com.alretor.core.utils.logger

/**
 * Thin wrapper over android.util.Log; null messages are logged as "null".
 */
object Log {
    private const val TAG = "App"

    fun d(tag: String?, msg: String?) {
        android.util.Log.d(tag, "$msg")
    }

    fun i(tag: String?, msg: String?) {
        android.util.Log.i(tag, "$msg")
    }

    fun w(tag: String?, msg: String?) {
        android.util.Log.w(tag, "$msg")
    }

    /**
     * Takes any object and logs its string form.
     */
    fun e(tag: String?, msg: Any?) {
        android.util.Log.e(tag, "$msg")
    }

    fun e(msg: String?) {
        android.util.Log.e(TAG, "$msg")
    }

    fun oldLog(tag: String?, msg: String?) {
        android.util.Log.d(tag, "$msg")
    }

    fun log(msg: String?) {
        android.util.Log.d(TAG, "$msg")
    }
}
