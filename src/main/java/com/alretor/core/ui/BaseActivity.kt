/*
 * Base activity that applies the locale from LangManager to its context when attached, and
 * restarts itself on resume if the shown language no longer matches. On creation it locks portrait
 * orientation and checks connectivity, offering a dialog that opens wireless settings when
 * offline. Activity results are passed on to every attached fragment. Permission results go
 * through EasyPermissions with this activity as the callback receiver.
 */
package com.alretor.core.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import com.alretor.core.R
import com.alretor.core.managers.LangManager
import com.alretor.core.ui.fragments.BaseFragment
import com.alretor.core.utils.extintions.isInternetAvailable
import com.alretor.core.utils.premissions.AppSettingsDialog
import com.alretor.core.utils.premissions.EasyPermissions
import org.jetbrains.anko.alert

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    override fun onResume() {
        super.onResume()
        // Compares the language of the resources' current locale with the stored LangManager
        // language. For example, resources in "en" with a stored "ar" fail the contains check and
        // trigger a restart, so attachBaseContext reapplies the locale.
        val language = LangManager[this].getLocale(resources).language
        if (!language.contains(LangManager[this].lang))
            restartActivity()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        checkNet { }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LangManager[base].setLocale())
    }

    /**
     * Relaunches this activity's own intent with CLEAR_TOP, turns off the transition animation and
     * finishes this instance, so the new instance goes through attachBaseContext again.
     */
    fun restartActivity() {
        val intent = intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * The callback f gets the network result whether or not the offline dialog was shown; alert
     * failures are only printed.
     */
    fun checkNet(f: (Boolean) -> Unit) = isInternetAvailable { network ->
        if (!network) {
            try {
                alert(R.string.noInternetMsg) {
                    title = getString(R.string.noInternet)
                    positiveButton(android.R.string.yes) { startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
                    negativeButton(android.R.string.no) { }
                }.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        f(network)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments?.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun getActiveFragment(): BaseFragment? {
        if (supportFragmentManager.backStackEntryCount == 0) {
            return null
        }
        val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        return supportFragmentManager.findFragmentByTag(tag) as BaseFragment
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        when (requestCode) {
            RC_WRITE_PERM -> {
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, list: List<String>) {
        // Checks only the storage permission, whatever requestCode was denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, listOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    companion object {
        val RC_WRITE_PERM: Int = 125
    }

}
