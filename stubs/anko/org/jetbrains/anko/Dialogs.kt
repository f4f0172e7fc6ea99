// Stand-in for Anko's alert builder (org.jetbrains.anko is not served), written for this project:
// only Activity.alert(messageRes) { title; positiveButton; negativeButton }.show().
package org.jetbrains.anko

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

class AlertBuilder(private val activity: Activity, private val messageRes: Int) {
    var title: CharSequence? = null
    private var positive: Pair<Int, (DialogInterface) -> Unit>? = null
    private var negative: Pair<Int, (DialogInterface) -> Unit>? = null

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        positive = buttonText to onClicked
    }

    fun negativeButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        negative = buttonText to onClicked
    }

    /**
     * Builds a support-library AlertDialog, whereas Anko's alert builds a platform
     * android.app.AlertDialog.
     */
    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(activity).setMessage(messageRes)
        title?.let { builder.setTitle(it) }
        positive?.let { (text, f) -> builder.setPositiveButton(text) { dialog, _ -> f(dialog) } }
        negative?.let { (text, f) -> builder.setNegativeButton(text) { dialog, _ -> f(dialog) } }
        return builder.show()
    }
}

fun Activity.alert(messageRes: Int, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(this, messageRes).apply(init)
