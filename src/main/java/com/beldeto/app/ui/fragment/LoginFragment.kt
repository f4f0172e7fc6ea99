/*
 * Shows a login screen with mobile and password fields and a sign-up button. The login handler
 * checks both fields, builds a LoginReq with the device id and the platform "Android", and passes
 * it to UserModel while a progress dialog is shown. A non-null callback result opens one of two
 * main activities, chosen by the role in UserManager, and then calls the App's updateOneSignal.
 * Views are looked up through getView()!! inside the click handlers.
 */
package com.beldeto.app.ui.fragment

import android.os.Bundle
import android.support.design.button.MaterialButton
import android.support.design.widget.TextInputEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.alretor.core.managers.UserManager
import com.alretor.core.models.user.LoginReq
import com.alretor.core.models.user.UserModel
import com.alretor.core.ui.dialogs.progress.ProgressD
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.Utils
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.isEmpty
import com.beldeto.app.App
import com.beldeto.app.R
import com.beldeto.app.ui.SignUpActivity

class LoginFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        getView()!!.findViewById<MaterialButton>(R.id.login).click {
            val mobile = getView()!!.findViewById<TextInputEditText>(R.id.mobile)
            val password = getView()!!.findViewById<TextInputEditText>(R.id.password)
            // The && short-circuits, so the password field is only checked when the mobile check
            // passes.
            if (!mobile.isEmpty(R.string.notvalidEmpty) && !password.isEmpty(R.string.notvalidEmpty)) {
                val req = LoginReq(
                    mobile.getString(),
                    password.getString(),
                    Utils.getDeviceId(baseAct),
                    "Android"
                )
                ProgressD.show(baseAct)
                UserModel.get(baseAct).login(req) {
                    // The dialog is hidden before the result is tested, so it closes for both a
                    // null and a non-null result. On null, nothing else happens.
                    ProgressD.hidePD()
                    if (it != null) {
                        // The role comes from UserManager, not from the callback value.
                        if (UserManager.get(baseAct).isServiceProvider) ProviderMainActivity.navigate(
                            baseAct
                        );
                        else UserMainActivity.navigate(baseAct)

                        (baseAct.applicationContext as App).updateOneSignal()

                    }
                }

            }
        }
        getView()!!.findViewById<MaterialButton>(R.id.signUp).click {
            SignUpActivity.navigate(baseAct)
        }
    }
}
