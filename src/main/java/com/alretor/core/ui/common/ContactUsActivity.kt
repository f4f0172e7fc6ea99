/*
 * Shows the contact screen by placing a new ContactUsFragment into this layout's fragContainer
 * each time the activity is created, while other screens open it through navigate.
 */
package com.alretor.core.ui.common

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.alretor.core.R
import com.alretor.core.ui.NavActivity
import com.alretor.core.ui.common.fragment.ContactUsFragment
import com.alretor.core.utils.FragmentUtil

class ContactUsActivity : NavActivity() {
    companion object {

        /**
         * Starts the screen with an explicit Intent that carries no extras, because the fragment
         * needs no input.
         */
        fun navigate(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, ContactUsActivity::class.java))
        }
    }
    override val layRes: Int get() {
        return R.layout.activity_contact_us
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the layout from layRes, which holds fragContainer, is
        // already in place.
        FragmentUtil.getInstance().replace(supportFragmentManager,R.id.fragContainer,ContactUsFragment(),"ContactUsFragment",false)
    }
    override  fun withHomeUp(): Boolean {
        return true
    }

}
