/*
 * Base for support fragments: before the fragment attaches, it passes along the locale-adjusted
 * context from LangManager, and on pause it cancels WebApi client work.
 */
package com.alretor.core.ui.fragments

import android.content.Context
import android.support.v4.app.Fragment
import com.alretor.core.api.WebApi
import com.alretor.core.managers.LangManager
import com.alretor.core.ui.BaseActivity
import com.alretor.core.ui.NavActivity

open class BaseFragment : Fragment() {

    /**
     * The cast throws when the fragment has no activity or the host is not a BaseActivity.
     */
    val baseAct: BaseActivity get() {
        return activity as BaseActivity
    }

    fun getNavAct(): NavActivity {
        return activity as NavActivity
    }

    override fun onAttach(context: Context?) {
        // super.onAttach gets setLocale's returned context; a null context stays null.
        super.onAttach(context?.let { LangManager.get(it).setLocale() })
    }


    override fun onPause() {
        super.onPause()
        WebApi.mClient?.dispatcher()?.cancelAll()
    }
}
