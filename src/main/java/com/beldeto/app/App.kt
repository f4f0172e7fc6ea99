/*
 * Initializes OneSignal push notifications when the application starts. updateOneSignal keeps the
 * server's copy of the OneSignal user id in step with the one UserManager stores. SignUpActivity
 * and SplashActivity call updateOneSignal after they route a signed-in user to a home screen.
 */
package com.beldeto.app

import com.onesignal.OneSignal
import com.alretor.core.CoreApp
import com.alretor.core.managers.UserManager
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.utils.logger.Log

class App: CoreApp() {

    private val TAG="App"
    override fun onCreate() {
        super.onCreate()
        // Runs in Application.onCreate, before any activity starts, so OneSignal is ready by the
        // time updateOneSignal is called.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

    }
    fun updateOneSignal(){
       OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String?, registrationId: String?) {
               Log.d("debug","User:" + userId)
               // A changed id clears playerIdUpdated so the check below sends it. If the stored id
               // already matches and the flag is still true, no request is made. The id is stored
               // again either way.
               if(UserManager.get(this@App).playerId != userId)
                  UserManager.get(this@App).playerIdUpdated = false
               if (!UserManager.get(this@App).playerIdUpdated) {
                  val model = CliamsModel.get(this@App)
                  model.updateplayerid(userId!!)
               }
               UserManager.get(this@App).playerId = userId!!

               if (registrationId != null)
                  Log.d("debug","registrationId:$registrationId")
            }
         })
   }

}
