/*
 * Base for activities with a toolbar. Subclasses supply the layout, which must contain a Toolbar
 * with id toolbar, and say whether the home-up arrow shows. onCreate inflates the layout, installs
 * that toolbar as the action bar and sets the title from the activity's manifest label. Tapping
 * home acts as back, and logout clears UserManager before relaunching the app's launch intent.
 */
package com.alretor.core.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.alretor.core.R
import com.alretor.core.managers.UserManager

abstract class NavActivity : BaseActivity() {

    abstract val layRes: Int

    abstract fun withHomeUp(): Boolean

    private lateinit var mToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(layRes)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(withHomeUp())
        resetTitle()
    }

    fun resetTitle() {
        try {
            // A labelRes of 0 means no label is declared for this activity, so the current title
            // is kept.
            val label = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).labelRes
            if (label != 0) {
                setTitle(label)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    fun logout() {
        UserManager[this].clear()
        baseContext.apply {
            this@NavActivity.startActivity(this.packageManager.getLaunchIntentForPackage(baseContext.packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
