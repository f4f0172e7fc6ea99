/*
 * Launches SplashActivity under different stored logins and network states and checks which home
 * screen it routes to. member stores a member login. Setting isServiceProvider on the same session
 * turns that login into a provider for the next launch.
 */
package com.beldeto.app

import android.content.pm.ActivityInfo
import android.support.design.widget.BottomNavigationView
import android.view.View
import app.beldeto.provider.ProviderMainActivity
import app.beldeto.user.UserMainActivity
import com.alretor.core.ui.common.fragment.MainFragment
import com.beldeto.app.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start routes on the network and the stored login. */
class SplashTest : AppTest() {

    @Test
    fun guestReachesMainActivityWithItsTabs() {
        val splash = launch(SplashActivity::class.java)
        val main = follow(splash, MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // The tab order is checked too, not only which tabs exist.
        assertEquals(listOf(R.id.home, R.id.medicalNet, R.id.login, R.id.contactus),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragContainer) is MainFragment)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
    }

    @Test
    fun storedMemberAndProviderGoToTheirHomes() {
        member()
        follow(launch(SplashActivity::class.java), UserMainActivity::class.java)
        // The stored login is kept and only the provider flag changes; the next splash launch
        // reads it.
        session.isServiceProvider = true
        follow(launch(SplashActivity::class.java), ProviderMainActivity::class.java)
    }

    @Test
    fun offlineShowsThePanelAndContinueRoutesOnTheLogin() {
        member()
        setOnline(false)
        val splash = launch(SplashActivity::class.java)
        waitUntil { splash.findViewById<View>(R.id.noNetLay).visibility == View.VISIBLE }
        // With a member stored, continuing offline still goes to the member home.
        click(splash.findViewById(R.id.continueWithoutNet))
        follow(splash, UserMainActivity::class.java)
    }
}
