package com.alretor.core.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alretor.core.R
import com.alretor.core.models.cliams.CliamsModel
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.click
import com.alretor.core.utils.extintions.getString
import com.alretor.core.utils.extintions.isEmpty
import com.alretor.core.utils.extintions.isValid
import com.alretor.core.utils.extintions.isValidEmail
import com.alretor.core.utils.extintions.isValidMobile

import kotlinx.android.synthetic.main.fragment_contact_us.*

/**
 * The contact form: sends name, number, email and note as feedback and clears itself once the
 * server has answered.
 */
class ContactUsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_contact_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        send.click {
            // && stops at the first field that fails, leaving its error shown.
            if (!contactName.isEmpty(R.string.notvalidEmpty)
                && contactNumber.isValid(contactNumber.isValidMobile(), R.string.notvalidMobile)
                && contactEmail.isValidEmail(R.string.notvalidEmpty)
                && !contactNote.isEmpty(R.string.notvalidEmpty)
            ) {
                CliamsModel.get(baseAct).feedBack(
                    contactName.getString(),
                    contactNumber.getString(),
                    contactEmail.getString(),
                    contactNote.getString()
                ) {
                    // feedBack has shown the server's message; the view may be gone by now.
                    if (getView() != null) {
                        contactName.setText("")
                        contactNumber.setText("")
                        contactEmail.setText("")
                        contactNote.setText("")
                    }
                }
            }
        }
    }
}
