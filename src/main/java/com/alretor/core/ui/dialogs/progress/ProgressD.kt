/*
 * Keeps at most one shared AnimatedProgressDialog for the whole app. show() records the message,
 * then on the UI thread replaces any stored dialog with a new one added through a fragment
 * transaction. Each call that has a context also schedules a 15-second timer that closes the
 * stored dialog. hidePD() and stopProgressDialog() dismiss and clear it.
 */
package com.alretor.core.ui.dialogs.progress

import android.os.Handler
import com.alretor.core.R
import com.alretor.core.ui.BaseActivity

object ProgressD {

    /**
     * Last requested text, compared in show() to skip a repeat of a visible dialog.
     */
    private var mMessage: String? = null
    private var mProgressDialog: AnimatedProgressDialog? = null
    private var showCount = 0
    /**
     * 1000 * 15 = 15000 ms, so the timer fires 15 seconds after each show.
     */
    private var MaxTime = 1000 * 15

    /**
     * Resolves the string resource, then defers to the String overload.
     */
    fun show(nContext: BaseActivity, message: Int = R.string.loading) {
        mMessage = nContext.resources.getString(message)
        show(nContext, mMessage)
    }

    fun show(nContext: BaseActivity?, message: String?) {
        // The call is skipped only when a dialog is visible with the same text; otherwise a new
        // dialog replaces the stored one, which is dismissed, even before it shows, while its
        // screen still holds it.
        if (mProgressDialog != null && (mProgressDialog!!.isShowing && message == mMessage)) {
            return
        }

        mMessage = message
        showCount++
        if (nContext == null) return
        // Creation is posted to the UI thread, so the check at the top may still see the previous
        // dialog.
        nContext.runOnUiThread {
            try {
                // The old dialog is dismissed only while it is attached to a fragment manager.
                mProgressDialog?.takeIf { it.fragmentManager != null }?.dismissAllowingStateLoss()
                mProgressDialog = AnimatedProgressDialog()
                mProgressDialog!!.setMessage(mMessage)
                mProgressDialog!!.isCancelable = false


                val ft = nContext.supportFragmentManager.beginTransaction()
                ft.add(mProgressDialog!!, "loading")
                // commitAllowingStateLoss lets this run after the activity saved its state without
                // throwing.
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Auto-dismiss the dialog after MaxTime milliseconds
        Handler().postDelayed({
            // The timer checks whichever dialog is stored when it fires, so a timer from an
            // earlier call can close a dialog shown by a later one.
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                try {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }, MaxTime.toLong())
    }

    fun hidePD() {
        showCount--
        try {
            if (mProgressDialog != null) {
                mProgressDialog!!.dismiss()
                // Clearing the reference makes the next show() start fresh instead of comparing
                // with a closed dialog.
                mProgressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Returns the current dialog, or null when none is stored.
     */
    fun getmProgressDialog(): AnimatedProgressDialog? {
        return mProgressDialog
    }

    fun stopProgressDialog() {
        hidePD()
    }

}
