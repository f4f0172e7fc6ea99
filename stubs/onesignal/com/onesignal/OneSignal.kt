// Stand-in for the OneSignal push SDK (its 3.x needs Firebase parts that are not served), written
// for this project: no push service; it only hands the app a player id kept on the device.
package com.onesignal

import android.content.Context
import java.util.UUID

object OneSignal {
    enum class OSInFocusDisplayOption { Notification }

    interface IdsAvailableHandler {
        fun idsAvailable(userId: String?, registrationId: String?)
    }

    private var appContext: Context? = null

    class Builder(private val context: Context) {
        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean): Builder = this

        fun init() {
            appContext = context.applicationContext ?: context
        }
    }

    fun startInit(context: Context): Builder = Builder(context)

    /** Calls handler at once with the stored player id (made once) and no registration id. */
    fun idsAvailable(handler: IdsAvailableHandler) {
        val prefs = (appContext ?: return).getSharedPreferences("onesignal_stub", Context.MODE_PRIVATE)
        var id = prefs.getString("player_id", null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("player_id", id).commit()
        }
        handler.idsAvailable(id, null)
    }
}
