/*
 * Builder creates the dialog, and show() displays the rationale with a button into settings and a
 * cancel button that only closes it.
 */
package com.alretor.core.utils.premissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import com.alretor.core.R

/**
 * Asks the user to grant a permanently denied permission in this app's settings screen.
 */
class AppSettingsDialog private constructor(private val activity: Activity) {

    /**
     * The "package" Uri with this app's name opens this app's own settings page, not the general
     * settings list.
     */
    fun show() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.settingsRationale)
                .setPositiveButton(R.string.openSettings) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Its constructor is private, so outside code can only get the dialog through this Builder.
     */
    class Builder(private val activity: Activity) {
        fun build(): AppSettingsDialog = AppSettingsDialog(activity)
    }
}
