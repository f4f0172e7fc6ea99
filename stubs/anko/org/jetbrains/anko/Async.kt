// Stand-in for Anko's async helpers (org.jetbrains.anko is not served), written for this project:
// only doAsync, uiThread and Context.runOnUiThread, which the app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

class AnkoAsyncContext<T>(val receiver: T)

/** Runs task on a new background thread; like Anko, an exception in it is only printed. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    Thread {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }.start()
}

/** Posts f to the main thread, or runs it at once when already there. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f(receiver) else mainHandler.post { f(receiver) }
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
