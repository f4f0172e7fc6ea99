/*
 * Base for dialog fragments: on attach it swaps in the context that LangManager's setLocale
 * returns, and on pause it cancels WebApi client requests.
 */
package com.alretor.core.ui.fragments

import android.content.Context
import android.support.v4.app.DialogFragment
import com.alretor.core.api.WebApi
import com.alretor.core.managers.LangManager
import com.alretor.core.ui.BaseActivity
import com.alretor.core.ui.NavActivity

open class BaseDialogFragment : DialogFragment() {

    /**
     * Throws if the dialog is detached or its host is not a BaseActivity; getNavAct has the same
     * rule for NavActivity.
     */
    val baseAct: BaseActivity get() {
        return activity as BaseActivity
    }

    fun getNavAct(): NavActivity {
        return activity as NavActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context?.let { LangManager.get(it).setLocale() })
    }


    override fun onPause() {
        super.onPause()
        // mClient is shared, so requests started by other screens are cancelled too; this does
        // nothing while mClient or its dispatcher is null.
        WebApi.mClient?.dispatcher()?.cancelAll()
    }
}
