/*
 * Collects insured id, national number, mobile and password, checks them, and sends a sign-up
 * request through UserModel. When the request completes, it hides the progress dialog and opens
 * the provider or user home screen by the role UserManager reports. Field checks happen in two
 * places: validate attaches a rule to each field when the screen is created, and the sign-up click
 * checks every field again in order before building the request.
 */
package com.beldeto.app.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.alretor.core.managers.UserManager
import com.alretor.core.models.user.SignReq
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.utils.Utils
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.isEmpty
import com.alretor.core.utils.extintions.isValidMobile
import com.alretor.core.utils.extintions.islength
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.validate
import com.alretor.core.utils.extintions.validateEmpty
import com.beldeto.app.App
import com.beldeto.app.R

class SignUpActivity : NavActivity(){
   override val layRes = R.layout.activity_sign_up
   override fun withHomeUp() = true

   companion object{
      fun navigate(activity: AppCompatActivity){
         activity.startActivity(Intent(activity,SignUpActivity::class.java))
      }
   }

   override fun onCreate(savedInstanceState: Bundle?){
      super.onCreate(savedInstanceState)
      validate()
      findViewById<MaterialButton>(R.id.signUp).click {
         // The nested ifs stop at the first field that fails, so later fields are not checked on
         // that click. The request is built only when all four checks pass.
         if(!findViewById<EditText>(R.id.insuredId).isEmpty(R.string.notvalidEmpty))
        if( findViewById<EditText>(R.id.nationalNum).islength(6,R.string.notvalidnationalNum))
            if (findViewById<EditText>(R.id.mobile).isValidMobile())
               if(findViewById<EditText>(R.id.password).islength(5,R.string.notvalidPass))
               {
                  val insuredId = findViewById<EditText>(R.id.insuredId).getString()
                  val mobile =        findViewById<EditText>(R.id.mobile).getString()
                  val nationalNum =   findViewById<EditText>(R.id.nationalNum).getString()
                  val password =      findViewById<EditText>(R.id.password).getString()
                  // This device id goes out as device_id. The OneSignal player id is sent
                  // separately by updateOneSignal after sign-up.
                  val deviceId = Utils.getDeviceId(this)
                  // Field values go out as getString returns them, and source is fixed to
                  // "Android".
                  val req = SignReq(
                     insured_id = insuredId,
                     mobile_no = mobile,
                     national_no = nationalNum,
                     password = password,
                     device_id =deviceId,
                     source = "Android"
                  )
                  val model = UserModel.get(this)
                  // Routes by the role UserManager holds once signUp completes. Then it calls
                  // updateOneSignal so the OneSignal id is checked for the signed-in user.
                  model.signUp(req){ ProgressD.hidePD ()
                     if(UserManager.get(this).isServiceProvider)
                        ProviderMainActivity .navigate(this)
                     else
                        UserMainActivity.navigate(this)
                     (applicationContext as App).updateOneSignal()

                  }
               }


      }
   }

   /**
    * Registers one rule per field, each tied to its own message resource. The insured id must be
    * non-empty, the national number at least 6 characters, the mobile valid by isValidMobile, and
    * the password at least 5 characters.
    */
   fun validate() {
      val insuredId       = findViewById<EditText>(R.id.insuredId)
      insuredId.validateEmpty(R.string.notvalidEmpty)

      val nationalNum     = findViewById<EditText>(R.id.nationalNum)
      nationalNum.validate({it.length >= 6},R.string.notvalidnationalNum)

      val mobile          = findViewById<EditText>(R.id.mobile)
      mobile.validate({   it.isValidMobile()},R.string.notvalidMobile)

      val password        = findViewById<EditText>(R.id.password)
      password.validate({   it.length >= 5},R.string.notvalidPass)

   }
}
